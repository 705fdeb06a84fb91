/*
 * Splits a comma-separated lens reply into positional fields, names each one in a fresh Hashtable
 * and wraps that in a LensInfo. parse calls parseFields, which replaces the public properties
 * field on every call, so earlier LensInfo objects keep their own dictionary.
 */
package app.renrotro;

import java.io.UnsupportedEncodingException;
import java.util.Dictionary;
import java.util.Hashtable;

import app.log.Logger2;

/*
 *  Parses a comma-separated lens info response into a LensInfo object
 *
 */
public class LensInfoParser
{
    public Dictionary<String, String> properties;

    private void parseFields(String parstr) throws UnsupportedEncodingException
    {
        properties = new Hashtable<>();

        try {
            // String.split drops trailing empty fields, so "ok,,," yields one value and only
            // result is stored; a null string throws here.
            String[] vals = parstr.split(",");

            if (vals != null)
            {
                // Each field is stored only if its position exists; for example "ok,56/10,35/10"
                // fills result, avmax and avmin.
                if (vals.length > 0)
                    properties.put("result",vals[0]);
                if (vals.length > 1)
                    properties.put("avmax",vals[1]);
                if (vals.length > 2)
                    properties.put("avmin",vals[2]);
                if (vals.length > 3)
                    properties.put("tvmax",vals[3]);
                if (vals.length > 4)
                    properties.put("tvmin",vals[4]);
                if (vals.length > 5)
                    properties.put("calc_class",vals[5]);
                if (vals.length > 6)
                    properties.put("motorized_zoom_enable",vals[6]);
                if (vals.length > 7)
                    properties.put("focal_length_max",vals[7]);
                if (vals.length > 8)
                    properties.put("focal_length_min",vals[8]);
                if (vals.length > 9)
                    properties.put("mf_enable",vals[9]);
                if (vals.length > 10)
                    properties.put("infinite_point",vals[10]);
                if (vals.length > 11)
                    properties.put("lens_enable",vals[11]);
                if (vals.length > 12)
                    properties.put("focus_clatch_enable",vals[12]);
                if (vals.length > 13)
                    properties.put("mount",vals[13]);
                if (vals.length > 14)
                {
                    String tmp = vals[14];
                    // The lens name is percent-decoded as UTF-8, so "Lens%20Name" becomes "Lens
                    // Name"; a malformed escape throws IllegalArgumentException.
                    tmp = java.net.URLDecoder.decode(tmp, "UTF-8");
                    properties.put("lens_name",tmp);
                }
                if (vals.length > 15)
                    properties.put("lens_vendor",vals[15]);
                if (vals.length > 16)
                    properties.put("lens_serial_num",vals[16]);
                if (vals.length > 17)
                    properties.put("lens_fw_ver",vals[17]);
                if (vals.length > 18)
                    properties.put("lens_mf_disp",vals[18]);
            }

        } catch (Exception e)
        {
            Logger2.d("ParseDocument", e.getMessage());
            // Rethrown after logging so parse can turn the failure into null.
            throw e;
        }

    }



    public LensInfo  parse(String docstr)
    {
        try
        {
            parseFields(docstr);

        } catch (Exception e)
        {
            // Any failure, including a null input or a bad lens name escape, yields null rather
            // than a partial LensInfo.
            return null;
        }
        LensInfo info = new LensInfo(properties);
        return info;

    }
}
