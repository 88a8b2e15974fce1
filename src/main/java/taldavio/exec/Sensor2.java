package taldavio.exec;

import taldavio.app.TaldaVio;
import taldavio.exec.tasks.AnalysisConstants;
import taldavio.exec.tasks.MetadataCommand;
import taldavio.exec.tasks.OnlineCommand;
import taldavio.library.MusicLibrary;
import taldavio.library2.Song;
import taldavio.reporting.EventLogger;
import taldavio.reporting.SongTableSchema;

import java.lang.reflect.InvocationTargetException;

/**
 * Base for the detection task types; classes and typeIds are kept parallel, one entry per class.
 */
public abstract class Sensor2 {
	
	static Class[] classes;
	static int[] typeIds;
	
	public static void initTypes()
	{
		// Which task types are available, and their order, depends on whether the pro version was
		// bought.
		if(TaldaVio.isProPurchased())
		{
			classes = new Class[] { OnlineCommand.class, MetadataCommand.class, AnalysisConstants.class };
		}
		else
		{
			classes = new Class[] { MetadataCommand.class, AnalysisConstants.class };
		}
		typeIds = new int[classes.length];
		
		int counter = 0;
		
		for(Class clazz : classes)
		{
			try 
			{
				
				
				// Each class must have a public (Song, boolean) constructor; an instance is built
				// only to read its type id.
				Sensor2 s = (Sensor2) clazz.getConstructor(Song.class,boolean.class).newInstance(null,false);
				// A failed instance leaves its slot at 0 and shifts later ids down a position.
				typeIds[counter++] = s.getTypeId();
			} 
			catch ( IllegalAccessException e ) 
			{
				e.printStackTrace();
			} 
			catch ( InstantiationException e )
			{
				e.printStackTrace();
			}
			catch ( IllegalArgumentException e )
			{
				e.printStackTrace();
			}
			catch ( SecurityException e )
			{
				e.printStackTrace();
			}
			catch ( InvocationTargetException e )
			{
				e.printStackTrace();
			}
			catch ( NoSuchMethodException e )
			{
				e.printStackTrace();
			}
		}
	}
	
	// 0 gives the first class; otherwise the class following the one with the given type id
	public static Class classForTypeId(int id)
	{
		if(id==0)
		{
			return classes[0];
		}
		else
		{
			// The last type id has no following class, so it and unknown ids return null.
			for(int i=0;i<typeIds.length-1;i++)
			{
				if(typeIds[i]==id)
				{
					return classes[i+1];
				}
			}
		}
		return null;
	}
	
	
	public abstract int getTypeId();

	public abstract String getName();

	
	
	public void deliver(Song song, int bpm) 
	{

		// only replace bpm if the new bpm exists - i.e. write back to db
		if(song.bpm<=0||bpm>0)
		{			
			// The source type is recorded even when no bpm was found.
			song.reliability = this.getTypeId();
			
			if(bpm>0)
			{
				song.bpm = bpm;
				
				// log to db
				if(!(this instanceof OnlineCommand))
				{
					EventLogger.getInstance().log(new SongTableSchema(song.artist,song.title,bpm,getTypeId(),TaldaVio.versionCode,song.duration));
				}
			}

			// save the song whether it's new or not so source can be updated as necessary
			MusicLibrary.getInstance().saveSong(song);
		}

	}
	
}
