package app.stat;

import android.util.Log;

import com.tencent.wxop.stat.StatLogHandler;
import com.tencent.wxop.stat.StatManager;

/**
 * Tagged logger that writes to android.util.Log and also forwards each message to the
 * StatLogHandler from StatManager when one is registered. Text messages are prefixed with the
 * thread and the source position of the first stack frame outside this class. The *IfEnabled
 * variants check the enabled flag first, while the plain methods only compare the fixed level
 * against each priority.
 */
public final class StatLogger
{
    /**
     * The thresholds used below match the Log priorities DEBUG 3, INFO 4, WARN 5 and ERROR 6, and
     * with level fixed at 2 every call passes its threshold.
     */
    private int level;
    private boolean enabled;
    private String tag;

    public StatLogger(String tag)
    {
        this.enabled = true;
        this.level = 2;
        this.tag = tag;
    }

    /**
     * Native frames, Thread frames such as getStackTrace itself, and this logger's own frames are
     * skipped, so the first frame left is the caller. The result looks like "[main(1):
     * Foo.java:42]".
     */
    private String getCallerInfo()
    {
        StackTraceElement[] traces = Thread.currentThread().getStackTrace();
        if (traces == null)
            return null;
        for(StackTraceElement element : traces)
        {
        	  if(!element.isNativeMethod()
              && !element.getClassName().equals(Thread.class.getName())
              && !element.getClassName().equals(StatLogger.class.getName()))
        	  {
        		  return(new StringBuilder()).append("[").append(Thread.currentThread().getName()).append("(").append(Thread.currentThread().getId()).append("): ").append(element.getFileName()).append(":").append(element.getLineNumber()).append("]").toString();
        	  }
        }
        return null;
    }

    public final void setEnabled(boolean enabled){
    	this.enabled = enabled;
    }

    public final void error(Object object)
    {
    	String info;
        if(level <= 6)
        {
            String stackTraceInfo = getCallerInfo();
            // Without caller info, object.toString() is logged as it is; with it,
            // StringBuilder.append turns a null object into "null".
            if(stackTraceInfo == null)
                info = object.toString();
            else
                info = (new StringBuilder()).append(stackTraceInfo).append(" - ").append(object).toString();
            Log.e(tag, info);
            // A handler may not be registered, so forwarding only happens when getHandler returns
            // one.
            StatLogHandler handler = StatManager.getHandler();
            if(handler != null)
                handler.error(info);
        }
    }

    public final void warn(Object object)
    {
    	String info;
        if(level <= 5)
        {
            String stackTraceInfo = getCallerInfo();
            if(stackTraceInfo == null)
                info = object.toString();
            else
                info = (new StringBuilder()).append(stackTraceInfo).append(" - ").append(object).toString();
            Log.w(tag, info);
            StatLogHandler handler = StatManager.getHandler();
            if(handler != null)
                handler.warn(info);
        }
    }

    public final void warnIfEnabled(Object object)
    {
        if(isEnabled())
            warn(object);
    }

    public final boolean isEnabled()
    {
        return enabled;
    }

    /**
     * The throwable is logged with an empty message and no caller prefix, so Log supplies the
     * stack trace.
     */
    public final void error(Throwable throwable)
    {
        if(level <= 6)
        {
            Log.e(tag, "", throwable);
            StatLogHandler handler = StatManager.getHandler();
            if(handler != null)
                handler.error(throwable);
        }
    }

    public final void debug(Object object)
    {
    	String info;
        if(level <= 3)
        {
            String stackTraceInfo = getCallerInfo();
            if(stackTraceInfo == null)
                info = object.toString();
            else
                info = (new StringBuilder()).append(stackTraceInfo).append(" - ").append(object).toString();
            Log.d(tag, info);
            StatLogHandler handler = StatManager.getHandler();
            if(handler != null)
                handler.debug(info);
        }
    }

    public final void debugIfEnabled(Object object)
    {
        if(isEnabled())
            debug(object);
    }
    public final void errorIfEnabled(Object object)
    {
        if(isEnabled())
            error(object);
    }

    public final void errorIfEnabled(Throwable throwable)
    {
        if(isEnabled())
            error(throwable);
    }

    public final void infoIfEnabled(Object object)
    {
        if(isEnabled())
            info(object);
    }

    public final void info(Object object)
    {
    	String info;
        if(level <= 4)
        {
            String stackTraceInfo = getCallerInfo();
            if(stackTraceInfo == null)
                info = object.toString();
            else
                info = (new StringBuilder()).append(stackTraceInfo).append(" - ").append(object).toString();
            Log.i(tag, info);
            StatLogHandler handler = StatManager.getHandler();
            if(handler != null)
                handler.info(info);
        }
    }
}
