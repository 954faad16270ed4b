// Stand-in for the maker's logging framework: only the members that this library calls.
package com.garnolor.dqc.commons.logging.appenders;

public interface ILogWriter {

	void log(Level level, String[] categories, String message);

	void dispose();

}
