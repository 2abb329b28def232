/*
 * Stand-in for the game's own activity (the host app's part): a plain Cocos2dxActivity.
 */
package org.cocos2dx.javascript;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
}
