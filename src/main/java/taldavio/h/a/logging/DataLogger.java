/*
 * Base for loggers that record timestamped x, y and z samples to a named file. Callers open, log
 * repeatedly, then close.
 */
package taldavio.h.a.logging;

import android.content.Context;

public abstract class DataLogger 
{

	protected Context context;
	
	protected String fileName;

	public DataLogger(Context context,String fileName)
	{
		this.context = context;
		this.fileName = fileName;
	}
	
	
	public abstract void open();
	
	
	public abstract void log(long timeMillis, float x, float y, float z);
	
	
	public abstract void close();
}
