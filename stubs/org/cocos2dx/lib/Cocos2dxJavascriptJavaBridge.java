/*
 * Stand-in for the cocos2d-x JS bridge (no JS engine): every script the library sends to the
 * game is printed and kept in order, so a host or a test can read what the game would receive.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {

    private static final List<String> scripts = new ArrayList<>();

    public static synchronized int evalString(String value) {
        scripts.add(value);
        System.out.println("JS <- " + value);
        return 1;
    }

    public static synchronized List<String> getScripts() {
        return new ArrayList<>(scripts);
    }
}
