// Stand-in for the maker's logging framework: the configuration handed to the log writer as is.
package com.garnolor.dqc.commons.logging.config;

public class LoggingConfigBean {

}
