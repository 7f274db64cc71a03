package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import MITI.messages.MIRMicrosoftPowerBI.MBI_PWBI;
import MITI.server.services.common.LogEvent;
import MITI.util.log.MIRLogger;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Log4j appender writing logs to the MIR logger.
 */
public class Log4jAppender extends AppenderSkeleton {

  /**  Logger writing to the log file */
  private MIRLogger logger = MIRLogger.getLogger();

  /**
   * Constructor.
   * @param logger Used to write the log to file
   */
  public Log4jAppender(MIRLogger logger) {
    // Replaces the default logger set by the field initializer, so every event goes to the logger
    // supplied by the caller.
    this.logger = logger;
  }

  /* (non-Javadoc)
   * @see org.apache.log4j.AppenderSkeleton#close()
   */
  @Override
  public void close() {
  }

  /* (non-Javadoc)
   * @see org.apache.log4j.AppenderSkeleton#requiresLayout()
   */
  @Override
  public boolean requiresLayout() {
    // Messages are forwarded as raw text to the MIR logger, so no log4j layout is needed.
    return false;
  }

  /* (non-Javadoc)
   * @see org.apache.log4j.AppenderSkeleton#append(LoggingEvent)
   */
  @Override
  protected void append(LoggingEvent event) {
    // Levels not matched below (e.g. ALL or custom levels) keep the default of 6, the debug level.
    Level level = event.getLevel();
    // MIR log levels: 1 fatal, 2 error, 3 warning, 5 info, 6 debug
    int logLevel = 6;
    if (level.equals(Level.FATAL)) {
      logLevel = 1;
    }
    else if (level.equals(Level.ERROR)) {
      logLevel = 2;
    }
    else if (level.equals(Level.WARN)) {
      logLevel = 3;
    }
    else if (level.equals(Level.INFO)) {
      logLevel = 5;
    }
    else if (level.equals(Level.DEBUG)) {
      logLevel = 6;
    }
    else if (level.equals(Level.TRACE)) {
      logLevel = 6;
    }
    // Every event is wrapped in the same authentication message; only its text and level vary.
    LogEvent logEvent = MBI_PWBI.AZURE_AUTHENTICATION_LOG_MESSAGE.generateLogEvent(null, event.getMessage().toString());
    logEvent.setLevel(logLevel);
    this.logger.log(logEvent);
  }

}
