// Plain stand-in for the maker's rule-based logging framework: every log call goes to
// java.util.logging, on a logger named after this class, with the categories and the message as text.
package com.garnolor.dqc.commons.logging.appenders;

import com.garnolor.dqc.commons.logging.config.LoggingConfigBean;

import java.util.Arrays;
import java.util.logging.Logger;

public class RuleBasedLogWriter implements ILogWriter {

	private final Logger logger = Logger.getLogger(RuleBasedLogWriter.class.getName());

	public RuleBasedLogWriter(LoggingConfigBean config, LogAppenderContext context) {
	}

	@Override
	public void log(Level level, String[] categories, String message) {
		logger.log(java.util.logging.Level.parse(level.name()), Arrays.toString(categories) + " " + message);
	}

	@Override
	public void dispose() {
	}

}
