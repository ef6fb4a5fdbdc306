// Stand-in for the phone's sound device (Nokia's Sound class, which no registry serves), with the
// members the game calls: it accepts the tone data and plays nothing.
package com.nokia.mid.sound;

public class Sound
{
	public Sound(byte[] data, int type)
	{
	}

	public void init(byte[] data, int type)
	{
	}

	public void play(int loop)
	{
	}

	public void stop()
	{
	}
}
