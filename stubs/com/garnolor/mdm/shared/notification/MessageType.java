// Stand-in for the maker's shared notification library: the severities that events carry.
package com.garnolor.mdm.shared.notification;

public enum MessageType {
	INFO,
	WARNING,
	ERROR
}
