package app.renrotro;

import java.util.ArrayList;
import java.util.List;

/**
 * What the camera lets the app do with its contents (capability contentsActionInfo): the action
 * names it lists, e.g. copy, rating, protect.
 */
public class ContentsActions {
    public List<String> actions = new ArrayList<String>();
}
