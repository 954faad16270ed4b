// Stand-in for the maker's commons library: a plain type that the Auditor hands on to its writers.
package com.garnolor.dqc.commons.registry;

public class ServiceRegistry {

}
