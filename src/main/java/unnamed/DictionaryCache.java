/*
 * Caches dictionary items per type in a synchronized map, loading each type with a background
 * query the first time it is missing. getAll walks the fixed typeKeys list, triggering and briefly
 * waiting for missing types, and the lookup methods filter that combined list by type, name and
 * disabled flag, so types outside typeKeys are never returned.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 字典项的本地缓存
 */
public class DictionaryCache 
{
	public static final String TAG = "nh";
	public static Map<String,List<DictItem>> cache = Collections.synchronizedMap(new HashMap<String,List<DictItem>>());
	
	/**
	 * Only these types are gathered by getAll; their order here sets the order of its result and
	 * of the name lookups.
	 */
	public static String[] typeKeys = { "examSchool","agentFeeProcessMode","agentFeeProcessMode1","agentFeeProcessMode2","trainItem","trainTimePeriod","receptionist","coachingGrid","examSite","recruitStudentChannel","regPoint"};
	
	public static String getTag()
	{
		return TAG;
	}
	
	public static Map getCache()
	{
		return cache;
	}
	
	public static void clearCache()
	{
		if(cache != null)
		{
			cache.clear();
		}
	}
	
	public static void loadByType(final String type)
	{
		
		if(cache == null)
		{
			return;
		}
			
		List<DictItem> list = cache.get(type);
			
		// A list already stored, even an empty one, stops a reload; a null stored from the query
		// counts as missing.
		if(list != null)
		{
			return;
		}
		
		new TaskExecutor().getExecutor().execute(new Runnable(){
			
			@Override
			public void run() {
				try
				{
					DictItem item = new DictItem();
					
					item.setType(type);
					
					List<DictItem> list = CoachService.queryDictItems(item);
					
					cache.put(type, list);
					
				}
				catch(Exception e)
				{
					Logger.error(getTag(),e);
				}
			}
		});
	}
	
	public static List<DictItem> getAll()
	{
		List<DictItem> items = new ArrayList<DictItem>();
		
		for(String key : typeKeys)
		{
			// Each missing type costs a 1 s wait, so a cold cache with all 11 types missing blocks
			// for about 11 s, and types whose query is still running are left out.
			if(cache.get(key) == null)
			{
				loadByType(key);
				try
				{
					Thread.sleep(1000);
				}catch(Exception e)
				{}
				
				if(cache.get(key) != null)
				{
					items.addAll(cache.get(key));
				}
			}	
			else
			{
				items.addAll(cache.get(key));
			}
		}
		return items;
	}
	
	public static List<String> getNamesByType(String type)
	{
		if(StringUtil.isEmpty(type))
		{
			return Collections.emptyList();
		}
		
		List<String> list = new ArrayList<String>();
		
		List<DictItem> items = getAll();
		
		
		for(DictItem item : items)
		{
			// Items with a null disabled flag count as enabled; otherwise only false passes.
			if(item.getDisabled() == null)
			{
				if(type.equals(item.getType()) && item.getDisabled() == null){
					list.add(item.getName());
				}
			}else {
				
				if (!item.getDisabled() &&  type.equals(item.getType()) && !item.getDisabled())
				{
					list.add(item.getName());
				}
			}
		}
		
		return list;
	}
	
	public static DictItem findByName(String name)
	{
		List<DictItem> items = getAll();
		if(items == null || !StringUtil.isNotEmpty(name)){
			return null;
		}		
		
		for(DictItem item : getAll())
		{
			// Case-sensitive match across every type; the first hit in typeKeys order wins.
			if(item.getName().equals(name))
			{
				return item;
			}
		}
		
		return null;
	}
	public static DictItem findByNameAndType(String type,String name) {
		if(StringUtil.isEmpty(name)){
			return null;
		}
		DictItem returnitem = null;
		// An empty type yields an empty list here, so the result is null.
		List<DictItem> dict = listByType(type);
		for(DictItem item : dict){
			if(item.getName().equals(name)){
				returnitem = item;
				break;
			}
		}
		
		return returnitem;
	}
	
	public static List<DictItem> listByType(String type)
	{
		if(StringUtil.isEmpty(type))
		{
			return Collections.emptyList();
		}
		
		List<DictItem> list = new ArrayList<DictItem>();
		
		List<DictItem> items = getAll();
		
		
		for(DictItem item : items)
		{
			if(item.getDisabled() == null)
			{
				if(type.equals(item.getType()) && item.getDisabled() == null){
					list.add(item);
				}
			}else {
				
				if (!item.getDisabled() &&  type.equals(item.getType()) && !item.getDisabled())
				{
					list.add(item);
				}
			}
		}
		
		return list;
	}
}
