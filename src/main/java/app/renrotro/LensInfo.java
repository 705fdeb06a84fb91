/*
 * Wraps a string dictionary of lens properties, as filled by LensInfoParser, and exposes typed
 * getters over it. String getters return the stored value, integer getters parse it and fall back
 * to 0 on a missing or malformed value, and flag getters compare it with "on". The first reply
 * field, stored under result, is also copied into a public field that isActive checks.
 */
package app.renrotro;

import java.util.Dictionary;

/*
 *  This class is a structure used for storing data from lens object
 *
 */
public class LensInfo
{
    private Dictionary<String, String> properties;

    public String result;

    public LensInfo(Dictionary<String, String> dict)
    {
        properties = dict;
        // Throws NullPointerException when dict is null, since the lookup runs before any check.
        result = dict.get("result");
    }

    /**
     * String.split treats the separator as a regular expression; "/" has no special meaning there.
     */
    private String[] splitValues(String s, String char_)
    {
        String[] res = null;
        if (s == null)
            return null;
        try {
            res = s.split(char_);
        }
        catch (Exception e)
        {
        }
        return res;

    }

    /**
     * Example: "24" gives 24; a missing key, "24mm" or a value past int range gives 0, which
     * cannot be told apart from a real 0.
     */
    private int getIntProperty(String name)
    {
        int result = 0;
        try
        {
            String v = getProperty(name);
            if (v != null)
            result = Integer.parseInt(v);
        }catch(Exception e)
        {
        }
        return result;
    }

    /**
     * Takes the part before the separator only when at least two parts exist: "56/10" gives 56,
     * while "56" alone gives 0.
     */
    private int getIntBeforeSlash(String name, String char_)
    {
        int result = 0;
        try{
            String v = getProperty(name);
            String[] vals = splitValues(v, char_);

            if ((vals != null) && (vals.length >= 2))
                result = Integer.parseInt(vals[0]);
        }catch(Exception e)
        {
        }
        return result;
    }

    /**
     * Returns "" only when no dictionary is set; otherwise a missing key yields null, which
     * callers check.
     */
    private String getProperty(String name)
    {
        String result = "";
        if (properties!=null)
            result = properties.get(name);
        return result;

    }

    public int getAvMax()
    {
        return getIntBeforeSlash("avmax", "/");
    }

    public int getAvMin()
    {
        return getIntBeforeSlash("avmin", "/");
    }

    /**
     * Same split as getIntBeforeSlash; for "0/1000" the min is 0 and getInfinitePointMax gives
     * 1000.
     */
    public int getInfinitePointMin()
    {
        int result = 0;
        try{
            String v = getProperty("infinite_point");
            String[] vals = splitValues(v, "/");

            if ((vals != null) && (vals.length >= 2))
                result = Integer.parseInt(vals[0]);
        }catch(Exception e)
        {
        }
        return result;
    }

    public int getInfinitePointMax()
    {
        int result = 0;
        try{
            String v = getProperty("infinite_point");
            String[] vals = splitValues(v, "/");

            if ((vals != null) && (vals.length >= 2))
                result = Integer.parseInt(vals[1]);
        }catch(Exception e)
        {
        }
        return result;
    }

    public int getFocalLengthMax()
    {
        return getIntProperty("focal_length_max");

    }

    public int getFocalLengthMin()
    {
        return getIntProperty("focal_length_min");
    }

    public String getLensFwVer()
    {
        return getProperty("lens_fw_ver");
    }

    public String getLensMfDisp()
    {
        return getProperty("lens_mf_disp");
    }

    public String getLensName()
    {
        return getProperty("lens_name");
    }

    public String getLensSerialNum()
    {
        return getProperty("lens_serial_num");
    }

    public String getMount()
    {
        return getProperty("mount");
    }

    public int getTvMax()
    {
        return getIntBeforeSlash("tvmax", "/");
    }

    public int getTvMin()
    {
        return getIntBeforeSlash("tvmin", "/");
    }

    /**
     * Any value other than exactly "on", or a missing key, reads as false.
     */
    public boolean isFocusClatchEnable()
    {
        boolean result = false;
        String v = getProperty("focus_clatch_enable");
        if (v!=null)
            result = v.equals("on");

        return result;
    }

    public boolean isMfEnable()
    {
        boolean result = false;
        String v = getProperty("mf_enable");
        if (v!=null)
            result = v.equals("on");

        return result;
    }

    public boolean isMotorizedZoomEnable()
    {
        boolean result = false;
        String v = getProperty("motorized_zoom_enable");
        // Unlike the other flags, accepts "ON" or "On" as well as "on".
        if (v!=null)
            result = v.equalsIgnoreCase("on");

        return result;
    }



    // ---- lens items the live-view presenter reads ----

    /** The lens reply came back ok: a lens is attached and answering. */
    public boolean isActive()
    {
        // A null result compares false.
        return "ok".equalsIgnoreCase(result);
    }

    public boolean isAfEnabled()
    {
        String v = getProperty("af_enable");
        return v != null && v.equals("on");
    }

    public boolean hasStabilizer()
    {
        String v = getProperty("ois");
        return v != null && v.equals("on");
    }
}
