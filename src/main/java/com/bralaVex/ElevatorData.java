/*
 * Holds one elevator's configuration, which the Elevator constructor copies.
 */
package com.bralaVex;

public class ElevatorData {
    String elevatorName_m;
    int currentStop_m; 
    int numStops_m; 
    int stop0_m;
    int stop1_m;
    int stop2_m;
    int stop3_m;
    int xPos_m; 
    int randomMoveTime_m; 
}
