/*
 * Keeps config items in a static map keyed by id, filled by background queries for enabled items
 * of a given type and name. Readers go through getAll, which starts the default loads and waits
 * when the map is empty, then they search the loaded values by code. A shared loading flag makes
 * any load request return at once while another is marked in progress.
 */
package unnamed;

import com.dravofen.model.YesNoType;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigCache 
{
	public static final String TAG = "no";
	public static ConcurrentHashMap<String,ConfigItem> cache = new ConcurrentHashMap<String,ConfigItem>();
	public static boolean loading = false;
	
	public static String getTag()
	{
		return TAG;
	}
	
	public static ConcurrentHashMap getCache()
	{
		return cache;
	}
	
	public static void setLoading(boolean flag)
	{
		loading = flag;
	}
	
	public static void clearCache()
	{
		if(cache != null && !cache.isEmpty())
		{
			cache.clear();
		}
	}
	
	public static void loadDefaults()
	{
		if(loading)
		{
			return;
		}
		
		loadByTypeAndName("CoachApp",null);
		
		try
		{
			Thread.sleep(3000);
		}catch(Exception e)
		{}
		
		// Cleared here so the second request below is not skipped while the first task may still
		// hold the flag; the 3 s sleep above gives that task time to finish.
		loading = false;
		
		loadByTypeAndName("default","service");
	}
	
	public static void loadByTypeAndName(final String type,final String name)
	{
		if(loading)
		{
			return;
		}
		
		
		new TaskExecutor().getExecutor().execute(new Runnable(){
			
			@Override
			public void run() {
				try
				{
					setLoading(true);
					
					ConfigItem item = new ConfigItem();
					
					item.setType(type);
					item.setName(name);
					item.setEnabled(YesNoType.Y);
					
					PageResult<ConfigItem> result = CoachService.queryConfigItems(item);
					
					List<ConfigItem> items = result.getItems();
					
					for(ConfigItem config : items)
					{
						// Items with the same id replace earlier ones, so reloading refreshes the
						// map rather than duplicating entries.
						getCache().put(config.getId(), config);
					}
				}
				catch(Exception e)
				{
					Logger.log(getTag(),e);
				}
				finally
				{
					setLoading(false);
				}
			}
		});
	}
	
	public static String getConfigValue(String code,String defaultValue)
	{
		ConfigItem item = findByCode(code);
		return item == null ? defaultValue : NumberUtils.normalizeNewlines(item.getContent(), defaultValue);
	}

	public static boolean getConfigFlag(String code,boolean defaultFlag)
	{
		ConfigItem item = findByCode(code);
		return item == null ? defaultFlag : NumberUtils.parseBoolean(item.getContent(), defaultFlag);
	}
	
	public static ConfigItem findByCode(String code)
	{
		Collection<ConfigItem> items = getAll();
		if(items == null || !StringUtil.isNotEmpty(code)){
			return null;
		}		
		
		Iterator<ConfigItem> iterator = getAll().iterator();
		
		while(iterator.hasNext())
		{
			ConfigItem item = iterator.next();
			// The match ignores case and returns the first hit in the map's iteration order, which
			// ConcurrentHashMap does not fix.
			if(item.getCode().equalsIgnoreCase(code))
			{
				return item;
			}
		}
		
		return null;
	}
	
	public static Collection<ConfigItem> getAll()
	{
		if(cache == null || cache.isEmpty())
		{
			// Blocks the caller about 3 s inside loadDefaults and 1 s more here, and the map may
			// still be empty if the queries take longer.
			loadDefaults();
			
			try
			{
				Thread.sleep(1000);
			}catch(Exception e)
			{}
		}
		
		return cache.values();
	}
}
