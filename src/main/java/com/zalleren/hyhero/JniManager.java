/*
 * Subclass of JniManagerBase that adds no members, so it behaves exactly like its base.
 */
package com.zalleren.hyhero;

import base.com.zalleren.hyhero.JniManagerBase;

public class JniManager extends JniManagerBase{
	
}
