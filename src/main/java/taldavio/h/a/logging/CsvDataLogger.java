/*
 * Writes timestamped three-axis samples to a private app file as CSV. open must run first: it
 * writes a header row of manufacturer, device, model and OS release. Each log call then appends a
 * row with the milliseconds since the first logged sample, followed by x, y and z.
 */
package taldavio.h.a.logging;

import au.com.bytecode.opencsv.CSVWriter;

import android.content.Context;
import android.os.Build;

import taldavio.app.TaldaVio;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class CsvDataLogger extends DataLogger 
{

	FileOutputStream stream;
	CSVWriter csvWriter;
	
	long startTime = 0;
	
	
	public CsvDataLogger(Context context,String fileName)
	{
		super(context, fileName);
	}
	
	
	@Override
	public void open()
	{
		// MODE_PRIVATE replaces any earlier file of this name, so each open starts a fresh log.
		try 
		{
			// Any IOException is only printed, leaving csvWriter null; log and close then do nothing.
			stream = TaldaVio.getAppContext().openFileOutput(this.fileName,Context.MODE_PRIVATE);
			csvWriter = new CSVWriter(new OutputStreamWriter(stream),',');
			
			String[] header = new String[4];
			header[0] = Build.MANUFACTURER;
			header[1] = Build.DEVICE;
			header[2] = Build.MODEL;
			header[3] = Build.VERSION.RELEASE;
			
			csvWriter.writeNext(header);
			
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	
	public void log(long timeMillis, float x, float y, float z)
	{
		if(csvWriter == null)
		{
			return;
		}
		
		// The first sample sets the time base: samples at 5000 and 5250 give rows at 0 and 250. A
		// first sample at 0 leaves the base unset, so the next sample becomes the base.
		if(startTime == 0)
		{
			startTime = timeMillis;
		}
		
		String[] line = new String[4];
		line[0] = Long.toString(timeMillis-startTime);
		line[1] = Float.toString(x);
		line[2] = Float.toString(y);
		line[3] = Float.toString(z);
		
		csvWriter.writeNext(line);
	}
	
	
	public void close()
	{
		try 
		{
			if(csvWriter != null)
			{
				csvWriter.close();
			}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
	}
}
