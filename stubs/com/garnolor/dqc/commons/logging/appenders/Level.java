// Stand-in for the maker's logging framework: the level that this library logs at.
package com.garnolor.dqc.commons.logging.appenders;

public enum Level {
	INFO
}
