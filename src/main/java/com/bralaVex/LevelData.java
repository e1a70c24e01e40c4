/*
 * Holds one level's settings: name, texts and colours, floor and height limits, start position,
 * and elevator data.
 */
package com.bralaVex;

public class LevelData
{
	String levelName_m=null;
	String levelTitle_m;
	String imageFar_m;
	String levelText_m;

	public LevelData()
	{
		xPosStart_m = 0;
		yPosStart_m = 0;
		invulnerable_m = 0;
		numElevators = 0;
		// The array is created MAX_ELEVATORS (4) long, with each slot given a new ElevatorData;
		// numElevators starts at 0.
		elevatorData_m = new ElevatorData[MAX_ELEVATORS];
		int i;
		for (i = 0; i < MAX_ELEVATORS; i++)
		{
			elevatorData_m[i] = new ElevatorData();
		}
	}

	int floorOffsetX_m;
	int floorOffsetY_m;
	int floorBitmapId_m;
	int wallColorTop_m;
	int wallColorBottom_m;
	int levelTextColor_m;
	
	public int lowestPoint_m;
	public int highestPoint_m;
	public int xPosStart_m;
	public int yPosStart_m;
	public int invulnerable_m;
	public int nearOffsetY_m;

	int numElevators;

	final static int MAX_ELEVATORS = 4;

	public ElevatorData[] elevatorData_m;
}
