/*
 * Base for audit writers that send entries to a rule-based log writer. open builds that writer
 * from the configuration bean plus the given database support and registry. write logs each entry
 * at INFO, tagged with its type and operation. Subclasses decide the message text and may start
 * from the JSON object asMessagePrep builds.
 */
package com.garnolor.auditing.manager;

import com.garnolor.dqc.commons.logging.appenders.ILogWriter;
import com.garnolor.dqc.commons.logging.appenders.Level;
import com.garnolor.dqc.commons.logging.appenders.LogAppenderContext;
import com.garnolor.dqc.commons.logging.appenders.RuleBasedLogWriter;
import com.garnolor.dqc.commons.logging.config.LoggingConfigBean;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;

import java.util.Map;

import org.json.JSONBridge;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractLoggerAuditWriter implements IAuditWriter {
	
	
	protected String loggerConfig;
	protected String id;
	
	/**
	 * Null until open runs; calling write before open throws NullPointerException.
	 */
	protected ILogWriter logger;
	/**
	 * Not assigned in this class; open hands over whatever it holds at that moment, so it has to
	 * be set before open.
	 */
	protected LoggingConfigBean configBean;

	protected AbstractLoggerAuditWriter() {		
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getLoggerConfig() {
		return loggerConfig;
	}
	
	public void setLoggerConfig(String loggerConfig) {
		this.loggerConfig = loggerConfig;
	}
	
	public void write(IAuditEntry entry) {		
		logger.log(Level.INFO, new String[] {entry.getType(), entry.getOperation()}, asMessage(entry));
	}
	
	public void open(IDatabaseSupport dbSupport, ServiceRegistry serviceRegistry) {
		logger = new RuleBasedLogWriter(configBean, new LogAppenderContext(null, dbSupport, serviceRegistry));
	}
	
	public void close() {
		// Close before open does nothing.
		if (logger != null) {
			logger.dispose();
		}		
	}
	
	abstract protected String asMessage(IAuditEntry entry);
	
	protected JSONObject asMessagePrep(IAuditEntry entry) {
		try {
			JSONObject out = new JSONObject();
			Map<String, Object> attributes = entry.getAttributes();
			// Null or empty attributes leave out the ATTRIBUTES key entirely rather than writing
			// an empty object; such an entry yields only DATE, TYPE, OPERATION and USER.
			if (attributes != null && attributes.size() > 0) {
				out.put("ATTRIBUTES", JSONBridge.toJsonObject(entry.getAttributes()));
			}
			out.put("DATE", entry.getDate());
			out.put("TYPE", entry.getType());
			out.put("OPERATION", entry.getOperation());
			out.put("USER", entry.getUsername());
			return out;
		} catch (JSONException e) {
			// JSON errors surface as an unchecked exception, so callers of write need no checked
			// handling.
			throw  new WrappingRuntimeException("cannot compose JSON audit object", e);
		}
	}
	
}
