package unnamed;

import javax.microedition.lcdui.Image;

//Lop chua cac thong tin cua qua va cac ham update
public final class Motion
{
	// //////////-=Thuoc tinh=//////////

	public int x, y;
	public int reach;
	public int power;
	public int speed;
	public int level = 1;
	private int frameCounter;
	private int cycleCount;
	public int boxWidth, boxHeight;
	public int type;
	public int state;
	private int energy = 10;
	private boolean movingUp;
	public Image[] frames;
	private int maxStep = 10;
	private int stepIndex = 1;
	/**
	 * Read at indices 1 to maxStep from both signs of stepIndex, so index 0 is never used. Each
	 * pass moves 5*2 + 5*1 = 15 px, down then up, so y returns to where it started.
	 */
	private int[] bounceOffsets = {2,2,2,2,2,2, 1,1,1,1,1,1, 0};
	private int tick = 0;
	public boolean finished = false;

	// /////////-=Phuong thuc khoi tao=//////////

	public Motion(int type, int level, int baseValue)
	{
		this.type = type;
		this.level = level;
		
		// Types 1-4 only set speed, while 7 and 9 set reach; type 9 leaves reach at 0 for levels
		// outside 1-3.
		switch (type)
		{
			case 1:
				speed = 40;
				break;
			case 2:
				speed = 60;
				break;
			case 3:
				speed = 80;
				break;
			case 4:
				speed = 100;
				break;
			case 7:
				// Example: baseValue 1 and level 3 give reach 5 and power 9.
				reach = 2 + baseValue + (level-1);
				power = level*3;
				break;
			case 9:
				if(level == 1)
					reach = 3 + baseValue;
				else if(level == 2)
					reach = 4 + baseValue;
				else if(level == 3)
					reach = 5 + baseValue;
		}

		frameCounter = 0;
		cycleCount = 10;
		state = 0;
		movingUp = true;
		boxWidth = 30;
		boxHeight = 30;
	}

	// //////////-=Section: Utility=//////////

	// Thiet lap vi tri cho motion
	public final void setPosition(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public final void update()
	{
		if(state == 0)
		{
			if(type != 8)	 // Bob up and down, then start falling
			{
				if(movingUp)
				{
					// energy swings between 0 and 10 in steps of 2, so each bob is 10 px up, then
					// 10 px down.
					if(energy > 0)
					{
						y -= 2;
						energy -= 2;
					}
					else movingUp = false;
				}
				else
				{
					if(energy < 10)
					{
						y += 2;
						energy += 2;
					}
					else movingUp = true;
				}

				frameCounter++;
				// With cycleCount 10, it bobs for 240 updates before it starts falling.
				if(frameCounter >= cycleCount*24)
				{
					state = 1;
				}
			}
			else	 // Move right along a wave
			{
				x += 2; // Thay doi vi tri theo truc X

				if(stepIndex > 0)
				{
					y += bounceOffsets[stepIndex]; // Thay doi vi tri theo truc Y
					stepIndex++;

					if(stepIndex > maxStep)
					{
						stepIndex = -1;
					}
				}
				else if(stepIndex < 0)
				{
					y -= bounceOffsets[-stepIndex]; // Thay doi vi tri theo truc Y
					stepIndex--;

					if(stepIndex < -maxStep)
					{
						stepIndex = 1;
					}
				}
			}
		}
		else if(state == 1)
		{
			y += 3;
		}
		else if(state == 5)
		{
			tick++;

			// finished is set once after 12 ticks in state 5 and stays true.
			if (tick >= 12 && !finished)
			{
				finished = true;
			}
		}
	}
}
