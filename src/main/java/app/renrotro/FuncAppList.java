package app.renrotro;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera's list of functions usable from the app (capability funcAppListInfo).
 */
public class FuncAppList {
    public List<String> functions = new ArrayList<String>();
}
