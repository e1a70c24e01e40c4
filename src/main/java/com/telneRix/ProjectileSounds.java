/*
 * Holds the sound ids that ProjectileMgr passes to SoundMgr.playSound for firing, dropping, hits,
 * reloads and target hits. The constructor stores each value as given, and the fields stay public
 * and mutable; the manager reads them at each event without checking them.
 */
package com.telneRix;

public class ProjectileSounds 
{
	public int soundGunFire_m;
	public int soundBombDrop_m;
	public int soundMissileFire_m;
	public int soundBulletHit1_m;
	public int soundBulletHit2_m;
	public int soundBombHit1_m;
	public int soundBombHit2_m;
	public int soundReload_m;
	public int soundManHit_m;
	
	public ProjectileSounds(int soundGunFire, int soundBombDrop, int soundMissileFire, 
							int soundBulletHit1, int soundBulletHit2,
							int soundBombHit1, int soundBombHit2,
							int soundReload, int soundManHit)
	{
		this.soundGunFire_m = soundGunFire;
		this.soundBombDrop_m = soundBombDrop;
		this.soundMissileFire_m = soundMissileFire;
		this.soundBulletHit1_m = soundBulletHit1;
		this.soundBulletHit2_m = soundBulletHit2;
		this.soundBombHit1_m = soundBombHit1;
		this.soundBombHit2_m = soundBombHit2;
		this.soundReload_m = soundReload;
		this.soundManHit_m = soundManHit;
	}
}
