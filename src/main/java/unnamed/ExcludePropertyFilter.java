/*
 * Fastjson pre-filter that drops every property whose name is in reservedKeys.
 */
package unnamed;

import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.PropertyPreFilter;

import java.util.HashSet;
import java.util.Set;

/**
 * 序列化时跳过保留的属性名
 */
public class ExcludePropertyFilter implements PropertyPreFilter {
	private final Set<String> reservedKeys = new HashSet<String>();

	/**
	 * Returns the live set, so callers add reserved names here before serializing; an empty set
	 * keeps every property.
	 */
	public Set<String> getReservedKeys() {
		return reservedKeys;
	}

	@Override
	public boolean apply(JSONSerializer serializer, Object object, String name) {
		return !reservedKeys.contains(name);
	}
}
