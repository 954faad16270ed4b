/*
 * Collects audit entries from event bus handlers into a bounded in-memory queue and hands them one
 * at a time, on a dedicated worker thread, to every registered writer. Each handler that
 * auditEvents registers filters by operation, starts the auditor if needed and queues the adapted
 * entry. The worker waits on the queue's monitor while the queue is empty. writersLock guards the
 * writers array, and setDbSupport has to come before start for writers to receive those values
 * when opened.
 */
package com.garnolor.auditing.manager;

import com.garnolor.auditing.bus.ActionEvent;
import com.garnolor.auditing.bus.IEventBus;
import com.garnolor.auditing.handlers.HandlersCollection;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;
import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.mdm.shared.handler.IHandlerRegistration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Auditor {
	
	private static boolean DEBUG = false;
	
	private final int MAX_QUEUE_LENGTH = 5000;
	
	private final HandlersCollection handlers = new HandlersCollection();
	private final Map<IEventBus.EventType<?>, IHandlerRegistration> typeMap = new HashMap<IEventBus.EventType<?>, IHandlerRegistration>();
	/**
	 * Holds at most 5000 entries; when full, the oldest is dropped to make room.
	 */
	private final AuditQueue queue = new AuditQueue(MAX_QUEUE_LENGTH);
	private volatile boolean running = false;	
	private volatile boolean stop = false;
	private AuditorRunnable runnable = new AuditorRunnable();
	private static final String THREAD_NAME = "Auditor";
	private Thread thread;

	/**
	 * Replaced by a new array on every change rather than edited, so a loop over an earlier
	 * reference is not disturbed.
	 */
	private IAuditWriter[] writers = new IAuditWriter[0];	
	private final Object writersLock = new Object();

	private IDatabaseSupport dbSupport;
	private ServiceRegistry serviceRegistry;
	
	
	public void appendWriter(IAuditWriter writer) {
		synchronized (writersLock) {
			List<IAuditWriter> tmp = new ArrayList<IAuditWriter>();
			tmp.addAll(Arrays.asList(writers));
			tmp.add(writer);
			// A writer appended after start is not opened until the next start.
			writers = tmp.toArray(new IAuditWriter[0]);
		}
	}
	

	/**
	 * Drops every writer whose id equals the given one and returns the last of them, or null if
	 * none match; the removed writer is not closed, and a null id throws NullPointerException.
	 */
	public IAuditWriter removeWriter(String id) {
		IAuditWriter writer = null;
		synchronized (writersLock) {
			List<IAuditWriter> tmp = new ArrayList<IAuditWriter>();
			for (IAuditWriter w : writers) {
				if (!id.equals(w.getId())) {
					tmp.add(w);
				} else {
					writer = w;
				}
			}
			writers = tmp.toArray(new IAuditWriter[0]);
		}
		return writer; 
	}
	
	public void setDbSupport(IDatabaseSupport dbSupport, ServiceRegistry serviceRegistry) {
		this.dbSupport = dbSupport;
		this.serviceRegistry = serviceRegistry;
	}		

	/**
	 * Returns early if already running; otherwise clears the stop flag, opens every current writer
	 * and launches a new worker thread around the same runnable.
	 */
	public void start() {
		synchronized (Boolean.valueOf(running)) {			
			if (running) {
				return;
			}
			running = true;
		}
		debug("Auditor started");
		stop = false;
		startWriters();
		thread = new Thread(runnable, THREAD_NAME);
		thread.start();
	}

	/**
	 * Sets the flag, then wakes the worker so that a wait on an empty queue ends, and waits until
	 * the worker exits. Entries still queued are not written.
	 */
	public void stop() {
		debug("Auditor stopped");
		stop = true;
		wakeUp();
		if (thread != null) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		// Runs after the worker has exited, so no entry is being written while registrations are
		// removed and writers closed.
		handlers.dispose();
		stopWriters();		
	}

	private void startWriters() {
		for (IAuditWriter writer :writers) {
			writer.open(dbSupport, serviceRegistry);		
		}
	}
	
	private void stopWriters() {
		// Every writer is closed even if an earlier one fails; only the first failure is rethrown,
		// wrapped with that writer's id.
		Throwable ex = null;
		String exId = null;
		for (IAuditWriter writer :writers) {
			try {
				writer.close();
			} catch (Throwable t) {
				if (ex == null) {
					ex = t;
					exId = writer.getId();
				}
			}
		}
		if (ex != null) {
			throw new WrappingRuntimeException("Problem closing audit writer '" + exId + "'", ex);
		}
	}

	private void wakeUp() {
		synchronized (queue) {
			queue.notifyAll();
		}
	}
	
	public <T> void auditEvents(IEventBus eventBus, final IEventBus.EventType<T> eventType, List<String> operations, final IEventAuditorAdapter<T> adapter) {
		// A null or empty operations list leaves the filter empty, which admits every operation;
		// with [save], an event whose operation is delete is dropped.
		final Set<String> filter = new HashSet<String>();
		if (operations != null && operations.size() > 0) {
			filter.addAll(operations);
		}
		IHandlerRegistration registration = eventBus.addHandler(eventType, new IEventBus.IRdmActionEventHandler<T>() {			
			@Override
			public void execute(ActionEvent<T> event) {
				debug("audit event spotted on the bus");
				if (filter.size() > 0 && !filter.contains(event.getOperation())) {
					return;
				}
				debug("schedule event for audit");
				if (!running) {
					start();
				}
				// The worker holds this same monitor while writing, so a firing thread waits here
				// until the current entry has reached all writers.
				synchronized (queue) {
					queue.addEntry(adapter.adapt(event));
				}
			}
		});
		synchronized (typeMap) {			
			// A second registration for the same type replaces this entry, so stopAuditEvents then
			// removes only the latest handler; earlier ones stay until stop disposes them.
			typeMap.put(eventType, registration);
		}
		handlers.add(registration);
	}
	
	public <T> void stopAuditEvents(IEventBus.EventType<T> type) {
		IHandlerRegistration registration = null;
		synchronized (typeMap) {
			registration = typeMap.get(type);
		}
		// An unregistered type does nothing; after removal the mapping stays in typeMap.
		if (registration != null) {
			registration.removeHandler();
		}
	}

	private class AuditorRunnable implements Runnable {
		@Override
		public void run() {
			debug("auditor starts");
			while (true) {
				synchronized(queue) {
					// Checked before the queue on every turn, so a stop request wins over entries
					// still queued.
					if (stop) {
						debug("auditor stopped");
						running = false;
						return;
					}
					if (queue.isEmpty()) {
						debug("audit queue empty, sleeping");
						try {
							// Releases the queue monitor while waiting; addEntry's notifyAll or
							// wakeUp ends the wait, and the loop re-checks stop and the queue.
							queue.wait();
							debug("auditor awaken");
						} catch (InterruptedException e) {
							throw new WrappingRuntimeException("Auditing thread was interrupted", e);
						}
					} else {
						debug("auditor processing event");
						processElement(queue.shift());
					}
				}
			}
		}
		
		private void processElement(IAuditEntry entry) {
			debug("sending data to writers");
			synchronized (writersLock) {
				for (IAuditWriter writer : writers) {
					try {
						writer.write(entry);
					} catch (Throwable e) {
						// Reported as an uncaught failure would be, while the worker and the other
						// writers go on.
						Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
					}
				}	
			}				
		}		
	}	
	
	private static void debug(String message) {
		// DEBUG is false as declared, so every call returns at once.
		if (!DEBUG) {
			return;
		}
		System.out.println(DateUtil.formatUsDate(new Date()) + " [AUDITOR DEBUG] " + message);
	}
	
	private static class AuditQueue {
		private final int maxLen;
		private List<IAuditEntry> entries = new ArrayList<IAuditEntry>();
		
		
		private AuditQueue(int maxLen) {
			this.maxLen = maxLen;
		}


		private boolean isEmpty() {
			return entries.isEmpty();
		}
		
		// !!! Auditor's queue should only be used within synchronized statement -- already recursively.
		private void addEntry(IAuditEntry entry) {
			// Example: with 5000 entries queued, the oldest is removed and the new one appended,
			// keeping the size at 5000.
			while (entries.size() >= maxLen) {
				entries.remove(0);
			}	
			entries.add(entry);
			synchronized(this) {
				notifyAll();
			}
		}
		
		// !!! Auditor's queue should only be used within synchronized statement -- already recursively.
		private IAuditEntry shift() {
			// Throws IndexOutOfBoundsException on an empty queue; run calls it only after isEmpty
			// returned false.
			return entries.remove(0);
		}		
	}	


}
