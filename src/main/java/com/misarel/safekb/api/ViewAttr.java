/*
 * Holds the per-field keyboard settings as a string-keyed map, filled from XML attributes through
 * map() and initialize() or set directly with put(). Each typed getter reads its key by enum name
 * and converts stored strings on first access, caching the converted value back into the map.
 * Missing keys and unparsable values fall back to the getter's default. Each instance also carries
 * a random key seed that flushKeyseed replaces and hands, with the old one, to SafeKBCrypter.
 * pkgName and density are static, so the most recent initialize() call sets them for every
 * instance.
 */
package com.misarel.safekb.api;

import android.content.Context;
import android.util.AttributeSet;

import com.misarel.safekb.sec.SafeKBCrypter;
import com.misarel.safekb.util.SafeKBLog;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class ViewAttr
{
    
    /**
     * These are shared by all instances and overwritten by each initialize(). density scales dp
     * values such as the key padding in UiHelper.
     */
    public static String pkgName = "";
    
    private static String NAMESPACE = "http://www.misarel.mobile";
    
    private static final SecureRandom SEED_RANDOM = new SecureRandom();
    
    public static float density = 1;
    
    /**
     * This seed is drawn uniformly from [0, Long.MAX_VALUE) and changes only in flushKeyseed.
     */
    private long keyseed;
    
    /**
     * Values are either the raw attribute strings or the Boolean, BigDecimal or String that an opt
     * getter cached after converting them.
     */
    private Map<String, Object> attrs;
    
    /**
     * The constant names serve both as XML attribute names and as map keys, so renaming one breaks
     * both lookups.
     */
    private enum Name
    {
        maxlen, textScale, echo, textAutoClean, popWindow, background, random,
        style, //1080宽度的背景图样式,默认是736
        cancelable, isVolume,keyboardType,showOnFouces,islister,isVibrate
    }
    
    public ViewAttr()
    {
        this.keyseed = (long) (SEED_RANDOM.nextDouble() * Long.MAX_VALUE);
        this.attrs = new HashMap<String, Object>();
    }
    
    
    
    /**
     * Only attributes present in the library namespace are copied, as their raw strings. A null
     * set gives an empty, modifiable map.
     */
    public static Map<String, Object> map(AttributeSet attrset)
    {
        Map<String, Object> map = new HashMap<String, Object>();
        if (attrset == null)
        {
            return map;
        }
        for (Name a : Name.values())
        {
            String value = attrset.getAttributeValue(NAMESPACE, a.name());
            if (value != null)
            {
                map.put(a.name(), value);
            }
        }
        return map;
    }
    
    /**
     * Any value other than a case-insensitive "true" becomes false, so "yes" or "1" read as false
     * and that result is cached.
     */
    private Boolean optBoolean(Name key, boolean defVal)
    {
        Object obj = attrs.get(key.name());
        if (obj == null)
        {
            return defVal;
        }
        if (obj instanceof Boolean)
        {
            return (Boolean) obj;
        }
        Boolean val = "true".equalsIgnoreCase("" + obj);
        attrs.put(key.name(), val);
        return val;
    }
    
    /**
     * A string such as "12" is parsed into a BigDecimal and cached. A value like "abc" is removed
     * from the map and logged, so later calls return the default without parsing again.
     */
    private Number optNumber(Name key, Number defVal)
    {
        Object obj = attrs.get(key.name());
        if (obj == null)
        {
            return defVal;
        }
        
        try
        {
            if (obj instanceof Number)
            {
                return (Number) obj;
            }
            BigDecimal val = new BigDecimal(obj.toString());
            attrs.put(key.name(), val);
            return val;
        }
        catch (Exception e)
        {
            attrs.remove(key.name());
            SafeKBLog.logError("ViewAttr.optNumber=>[key=" + key + ",value=" + obj + "], 类型不匹配，移除该属性");
        }
        
        return defVal;
    }
    
    private String optString(Name key, String defVal)
    {
        Object obj = attrs.get(key.name());
        if (obj == null)
        {
            return defVal;
        }
        if (obj instanceof String)
        {
            return (String) obj;
        }
        String val = "" + obj;
        attrs.put(key.name(), val);
        return val;
    }
    
    
    public float aspectRatio()
    {
        // Style 2 gives 621/1080, about 0.575. Every other style gives 736/1080, about 0.681.
        int screen = style() == 2 ? 621 : 736;
        
        return (float) screen / 1080;
    }
    
    
    
    public boolean background()
    {
        return optBoolean(Name.background, true);
    }
    
    
    /**
     * This depends only on style() being 0, so the cancelable attribute in Name is never consulted
     * here.
     */
    public boolean cancelable()
    {
        
        return style() == 0;
    }
    
    
    public boolean echo()
    {
        return optBoolean(Name.echo, false);
    }
    
    /**
     * The current seed is replaced first, and then both the old and new seeds are passed with raw
     * to SafeKBCrypter.internalExchange, whose result is returned.
     */
    public String flushKeyseed(String raw)
    {
        long oldSeed = keyseed;
        keyseed = (long) (SEED_RANDOM.nextDouble() * Long.MAX_VALUE);
        return SafeKBCrypter.internalExchange(raw, oldSeed, keyseed);
    }
    
    /**
     * With refresh true, earlier values are dropped before the new map is merged in. Otherwise,
     * keys in the new map overwrite existing ones and all other keys are kept.
     */
    public void initialize(Context ctx, Map<String, Object> attrs, boolean refresh)
    {
        pkgName = ctx.getPackageName();
        density = ctx.getResources().getDisplayMetrics().density;
        if (refresh)
        {
            this.attrs.clear();
        }
        if (attrs != null)
        {
            this.attrs.putAll(attrs);
        }
    }
    
    
    public Boolean isLister()
    {
        return optBoolean(Name.islister, true);
    }

    public Boolean isVibrate(){
        return optBoolean(Name.isVibrate, true);
    }

    public Boolean isVolume()
    {
        return optBoolean(Name.isVolume, true);
    }

    public int keyboardType()
    {
        return optNumber(Name.keyboardType, 0).intValue();
    }
    
    public long keyseed()
    {
        return keyseed;
    }
    
  
    
    /**
     * The default is 6. A negative value is clamped to 0, and a fractional value is truncated by
     * intValue().
     */
    public int maxlen()
    {
        int val = optNumber(Name.maxlen, 6).intValue();
        if(val < 0) return 0;
        return val;
    }
    
    public boolean popWindow()
    {
        return optBoolean(Name.popWindow, false);
    }
    
    /**
     * Any key is accepted, but only the Name constants are ever read back.
     */
    public void put(String key, Object val)
    {
        attrs.put(key, val);
    }
    
    public boolean random()
    {
        return optBoolean(Name.random, false);
    }

    public boolean showOnFouces(){
        return optBoolean(Name.showOnFouces,true);
    }

    /**
     * 软键盘样式, style = 0时,使用默认样式; style = 1时，底部取736比例背景,这里的1080x736指的是背景图样式，不是键盘样式; style = 2时，底部取621比例背景,这里的1080x621指的是背景图样式，不是键盘样式
     */
    public int style()
    {
        return optNumber(Name.style, 0).intValue();
    }
    
    public boolean textAutoClean()
    {
        return optBoolean(Name.textAutoClean, true);
    }
    
    /**
     * The default 0, like any negative value (which becomes 0), turns text scaling off in
     * UiHelper.updateViewScaleTextSize.
     */
    public float textScale()
    {
        float val = optNumber(Name.textScale, 0).floatValue();
        if(val < 0) return 0;
        return val;
    }
    
    @Override
    public String toString()
    {
        return "ViewAttr#" + attrs;
    }
    
}
