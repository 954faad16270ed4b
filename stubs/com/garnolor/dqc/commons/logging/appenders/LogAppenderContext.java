// Stand-in for the maker's logging framework: the context a log writer is created with. The plain
// stand-in writer needs none of it.
package com.garnolor.dqc.commons.logging.appenders;

import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;

public class LogAppenderContext {

	public LogAppenderContext(Object owner, IDatabaseSupport dbSupport, ServiceRegistry serviceRegistry) {
	}

}
