// Stand-in for Nokia's FullCanvas, which no registry serves: a MIDP Canvas that asks for
// full-screen mode, so the game draws on the whole display.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas
{
	protected FullCanvas()
	{
		setFullScreenMode(true);
	}
}
