/*
 * Holds the game's configuration: a static table of per-toy settings with their enemy definitions,
 * plus scale factors that depend on the screen and per-level records. A GameData starts with
 * zeroed scales and one empty LevelData per level slot. readXml then derives the scale factors
 * from the screen size and writes screen-scaled copies of every toy's and enemy's raw values back
 * into the shared static table. It also parses an XML resource to fill the game-wide toy count and
 * the level records. Callers read the results through public fields and getLevelData, which only
 * hold meaningful values after readXml has run.
 */
package com.bralaVex;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import com.telneRix.EnemyData;

/**
 * toyData_m is static, so every GameData instance and every readXml call works on the same ToyData
 * and EnemyData objects, and the most recent readXml call decides their scaled fields. Until
 * readXml runs, those scaled fields hold only what constructing ToyData and EnemyData left in
 * them.
 */
public class GameData {
	// Settings for each toy; toys with enemy data also carry the objects that move around them
	public static ToyData[] toyData_m = new ToyData[] 
	{
			new ToyData(
					0, 2, R.string.avoid_snowflakes, 30.0f, 200, 0, 2, 54,
					R.drawable.sprite_nutcracker_legs, R.drawable.sprite_nutcracker_body, R.drawable.sprite_nutcracker_chin,
					R.xml.sprite_nutcracker_legs, R.xml.sprite_nutcracker_body, R.xml.sprite_nutcracker_chin,
					0, 4, -11, -11, -130, 14, 14, -60, 160,
					false, 0, 0.8f, 0.8f,
					0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					false, 0, true, false, false, false, false, false, false,
					0,
					new EnemyData[]
					{
						new EnemyData(
							4, 10, 0, 0, 0, 0.0f, 0, false, false,
							R.drawable.sprite_cookie, R.xml.sprite_cookie,
							0, 0, 0, 0, 0, 0, 0, 0, 0,
							false, false, 500, -1, 750, 290, 60, 280, 0, 0,
							100.0f, 380, false, false, false, 100, false, 0, 0,
							false, true, false, true)
					}
			),
			new ToyData(
					3, 8, R.string.repeat_music, 0.0f, 0, 0, 0, 30,
					R.drawable.sprite_guitar_key, 0, 0,
					R.xml.sprite_guitar_key, 0, 0,
					0, 3, 0, 0, 22, 0, 0, 0, 0,
					false, 0, 0.1f, 0.03f,
					0, 3, R.drawable.guitar, 1, 1, 30, 2, 158, 171, 199, 214, 230,
					false, 0, true, false, false, false, false, false, false,
					0,
					null
			),
			new ToyData(
					6, 3, R.string.avoid_lightbulbs, 30.0f, 200, 5, 2, 53,
					R.drawable.sprite_ball, 0, 0,
					R.xml.sprite_ball, 0, 0,
					0, 3, 0, 0, 0, 0, 0, 0, 0,
					false, 0, 0.5f, 0.5f,
					0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					false, 0, true, false, false, false, false, false, false,
					1,
					new EnemyData[]
					{
						new EnemyData(
							1, 6, 0, 0, 0, 0.0f, 0, false, false,
							R.drawable.sprite_light_bulb, R.xml.sprite_light_bulb,
							0, 0, 0, 0, 0, 0, 0, 0, 0,
							false, false, 500, -1, 750, 290, 10, 300, 0, 0,
							100.0f, 480, false, false, false, 100, false, 0, 0,
							false, true, false, false)
					}
			),
			new ToyData(
					9, 1, R.string.shoot_candles, 10.0f, 200, 6, 3, 19,
					R.drawable.sprite_fire_engine, R.drawable.sprite_fire_ladder, R.drawable.sprite_flashing_light,
					R.xml.sprite_fire_engine, R.xml.sprite_fire_ladder, R.xml.sprite_flashing_light,
					0, 3, 20, -11, -6, 92, 5, -8, 0,
					true, 0, 0.0f, 1.2f,
					0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					false, 0, true, false, false, true, false, false, false,
					0,
					null
			),
			new ToyData(
					1, 6, R.string.catch_candy, 0.0f, 0, 0, 0, 10,
					R.drawable.sprite_glass_bird, R.drawable.sprite_glass_wing_inner, R.drawable.sprite_glass_wing_outer,
					R.xml.sprite_glass_bird, R.xml.sprite_glass_wing_inner, R.xml.sprite_glass_wing_outer,
					0, 8, 46, 48, -22, 46, 48, -22, 0,
					true, 0, 1.5f, 1.5f,
					0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					false, 2, true, false, false, false, false, false, true,
					1,
					new EnemyData[]
					{
						new EnemyData(
							0, 10, 0, 0, 0, 0.0f, 0, false, false,
							R.drawable.sprite_candy, R.xml.sprite_candy,
							0, 0, 0, 0, 0, 0, 0, 0, 0,
							false, false, 500, -1, 750, 290, 10, 180, 0, 0,
							100.0f, 480, false, false, false, 100, false, 0, 0,
							false, false, false, false)
					}
			),
			new ToyData(
					8, 4, R.string.catch_chocolates, 20.0f, 200, 0, 2, 55,
					R.drawable.sprite_teeth_bottom, R.drawable.sprite_teeth_top, 0,
					R.xml.sprite_teeth_bottom, R.xml.sprite_teeth_top, 0,
					0, 0, 9, 0, -37, 0, 0, 0, 0,
					false, 0, 0.3f, 0.3f,
					0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					false, 2, false, false, false, false, false, false, true,
					2,
					new EnemyData[]
					{
						new EnemyData(
							0, 6, 0, 0, 0, 0.0f, 0, false, false,
							R.drawable.sprite_chocolate, R.xml.sprite_chocolate,
							0, 0, 0, 0, 0, 0, 0, 0, 0,
							false, false, 500, -1, 750, 290, 50, 290, 0, 0,
							100.0f, 380, false, false, false, 90, false, 0, 0,
							false, true, false, false),
						new EnemyData(
							4, 6, 0, 0, 0, 0.0f, 0, false, false,
							R.drawable.sprite_cookie, R.xml.sprite_cookie,
							0, 0, 0, 0, 0, 0, 0, 0, 0,
							false, false, 500, -1, 750, 290, 50, 280, 0, 0,
							100.0f, 1000, false, false, false, 120, false, 0, 0,
							false, true, false, true)
					}
			),
			new ToyData(
					0, 11, R.string.shoot_stars_catch_canes, 20.0f, 200, 9, 2, 1,
					R.drawable.sprite_gingerbread_legs, R.drawable.sprite_gingerbread_body, 0,
					R.xml.sprite_gingerbread_legs, R.xml.sprite_gingerbread_body, 0,
					0, 3, -5, -21, -74, 0, 0, 0, 0,
					false, 0, 0.0f, 0.3f,
					0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					false, 0, true, false, false, true, false, false, false,
					1,
					new EnemyData[]
					{
						new EnemyData(
							0, 10, 0, 0, 0, 0.0f, 0, false, false,
							R.drawable.sprite_cane, R.xml.sprite_cane,
							0, 0, 0, 0, 0, 0, 0, 0, 0,
							false, false, 500, -1, 750, 290, 50, 290, 0, 0,
							100.0f, 480, false, false, false, 100, false, 0, 0,
							false, false, false, false)
					}
			),
			new ToyData(
					0, 6, R.string.shoot_candle_avoid_mistletoe, 0.0f, 0, 0, 0, 16,
					R.drawable.sprite_gyroscope, 0, 0,
					R.xml.sprite_gyroscope, 0, 0,
					0, 3, 52, 52, -25, 0, 0, 0, 0,
					false, 0, 1.0f, 2.0f,
					0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					true, 0, true, true, false, true, true, false, true,
					2,
					new EnemyData[]
					{
						new EnemyData(
							3, 6, 0, 0, 0, 0.0f, 0, false, false,
							R.drawable.sprite_candle_chaser, R.xml.sprite_candle_chaser,
							0, 0, 0, 0, 0, 0, 0, 0, 0,
							false, false, 500, -1, 300, 250, 50, 250, 0, 0,
							100.0f, 480, false, false, false, 90, false, 0, 0,
							false, false, false, false),
						new EnemyData(
							1, 6, 0, 0, 0, 0.0f, 0, false, false,
							R.drawable.sprite_mistletoe, R.xml.sprite_mistletoe_chaser,
							0, 0, 0, 0, 0, 0, 0, 0, 0,
							false, false, 500, -1, 750, 290, 10, 200, 0, 0,
							100.0f, 380, false, false, false, 90, false, 0, 0,
							false, true, false, false)
					}
			),
			new ToyData(
					3, 8, R.string.repeat_music, 0.0f, 0, 0, 0, 25,
					R.drawable.sprite_drum_stick, 0, 0,
					R.xml.sprite_drum_stick, 0, 0,
					0, 0, 0, 0, -20, 0, 0, 0, 0,
					false, 0, 0.2f, 0.0f,
					0, 1, R.drawable.drum, 1, 1, 0, 2, -50, 70, 0, 0, 0,
					false, 0, true, false, false, false, false, false, false,
					0,
					null
			),
			new ToyData(
					1, 7, R.string.collect_stars_avoid_snowballs, 5.0f, 200, 12, 0, 15,
					R.drawable.sprite_butterfly, 0, 0,
					R.xml.sprite_butterfly, 0, 0,
					0, 3, 7, 18, -8, 0, 0, 0, 0,
					false, 0, 0.0f, 0.0f,
					0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					false, 0, true, false, false, false, false, false, true,
					1,
					new EnemyData[]
					{
						new EnemyData(
							2, 8, 0, 0, 0, 0.0f, 0, false, false,
							R.drawable.sprite_snow_ball, R.xml.sprite_snow_ball,
							0, 0, 0, 0, 0, 0, 0, 0, 0,
							false, false, 500, -1, 750, 290, 10, 300, 0, 0,
							80.0f, 480, false, false, false, 100, false, 0, 0,
							false, false, false, false)
					}
			),
			new ToyData(
					1, 12, R.string.avoid_dishes_shoot_coal, 8.0f, 200, 1, 10, 51,
					R.drawable.sprite_submarine, R.drawable.sprite_sub_prop, R.drawable.sprite_bubbles,
					R.xml.sprite_submarine, R.xml.sprite_sub_prop, R.xml.sprite_bubbles,
					0, 3, -12, 118, 36, 45, 45, -32, 0,
					false, 0, 1.0f, 0.2f,
					0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					false, 0, true, false, true, false, false, false, true,
					1,
					new EnemyData[]
					{
						new EnemyData(
							3, 5, 0, 0, 0, 0.0f, 0, false, false,
							R.drawable.sprite_dishes, R.xml.sprite_dishes,
							0, 0, 0, 0, 0, 0, 0, 0, 0,
							false, false, 500, -1, 750, 290, 80, 280, 0, 0,
							100.0f, 480, false, false, false, 100, false, 0, 0,
							false, true, false, false)
					}
			),
			new ToyData(
					6, 4, R.string.catch_paper_avoid_bells, 0.0f, 0, 0, 0, 50,
					R.drawable.sprite_cat, R.drawable.sprite_spring, 0,
					R.xml.sprite_cat, R.xml.sprite_spring, 0,
					0, 3, 5, 5, 73, 0, 0, 0, 0,
					false, 0, 0.5f, 0.0f,
					0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					false, 0, true, false, false, false, false, false, false,
					2,
					new EnemyData[]
					{
						new EnemyData(
							0, 5, 0, 0, 0, 0.0f, 0, false, false,
							R.drawable.sprite_paper, R.xml.sprite_paper,
							0, 0, 0, 0, 0, 0, 0, 0, 0,
							false, false, 500, -1, 300, 240, 60, 260, 0, 0,
							100.0f, 480, false, false, false, 90, false, 0, 0,
							false, false, false, false),
						new EnemyData(
							5, 4, 0, 0, 0, 0.0f, 0, false, false,
							R.drawable.sprite_silver_bell, R.xml.sprite_silver_bell,
							0, 0, 0, 0, 0, 0, 0, 0, 0,
							false, false, 500, -1, 750, 290, 50, 290, 0, 0,
							100.0f, 380, false, false, false, 90, false, 0, 0,
							false, true, false, false)
					}
			),
			new ToyData(
					0, 7, R.string.shoot_icicles_avoid_candles, 8.0f, 200, 4, 2, 6,
					R.drawable.sprite_robot_legs, R.drawable.sprite_robot_body, 0,
					R.xml.sprite_robot_legs, R.xml.sprite_robot_body, 0,
					0, 3, 7, -7, -63, 0, 0, 0, 0,
					true, 20, 0.5f, 0.5f,
					0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					false, 0, true, false, false, true, true, true, false,
					1,
					new EnemyData[]
					{
						new EnemyData(
							5, 10, 0, 0, 0, 0.0f, 0, false, false,
							R.drawable.sprite_candle, R.xml.sprite_candle,
							0, 0, 0, 0, 0, 0, 0, 0, 0,
							false, false, 500, -1, 750, 290, 10, 280, 0, 0,
							10.0f, 480, false, false, false, 100, false, 0, 0,
							false, false, false, false)
					}
			),
			new ToyData( // Tap the bell to hear music
					3, 8, R.string.repeat_music, 0.0f, 0, 0, 0, 40,
					R.drawable.sprite_music_bell, 0, 0,
					R.xml.sprite_music_bell, 0, 0,
					0, 3, 0, 0, 100, 0, 0, 0, 0,
					false, 0, 1.5f, 0.0f,
					0, 2, R.drawable.no_image, -1, 1, 0, 5, 50, 130, 210, 290, 370,
					false, 0, true, false, false, false, false, false, false,
					0,
					null
			),
			new ToyData(
					0, 7, R.string.shoot_balls_avoid_bells, 8.0f, 200, 11, 0, 22,
					R.drawable.sprite_top, R.drawable.sprite_top_handle, 0,
					R.xml.sprite_top, R.xml.sprite_top_handle, 0,
					0, 3, 52, 52, -25, 0, 0, 0, 0,
					false, 0, 0.3f, 0.3f,
					0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					true, 0, false, true, false, true, true, true, true,
					1,
					new EnemyData[]
					{
						new EnemyData(
							4, 6, 0, 0, 0, 0.0f, 0, false, false,
							R.drawable.sprite_xmas_ball, R.xml.sprite_xmas_ball_chaser,
							0, 0, 0, 0, 0, 0, 0, 0, 0,
							false, false, 500, -1, 750, 290, 30, 280, 0, 0,
							100.0f, 480, false, false, false, 100, false, 0, 0,
							false, true, false, false)
					}
			),
			new ToyData(
					0, 12, R.string.collect_stars_shoot_lightbulbs, 5.0f, 200, 12, 2, 56,
					R.drawable.sprite_sheep_legs, R.drawable.sprite_sheep, 0,
					R.xml.sprite_sheep_legs, R.xml.sprite_sheep, 0,
					0, 3, -5, -22, -55, 0, 0, 0, 0,
					true, 0, 0.5f, 0.5f,
					0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					false, 0, true, false, true, false, false, false, false,
					1,
					new EnemyData[]
					{
						new EnemyData(
							1, 6, 0, 0, 0, 0.0f, 0, false, false,
							R.drawable.sprite_light_bulb, R.xml.sprite_light_bulb,
							0, 0, 0, 0, 0, 0, 0, 0, 0,
							false, false, 500, -1, 750, 290, 30, 300, 0, 0,
							50.0f, 480, false, false, false, 100, false, 0, 0,
							false, true, false, false)
					}
			),
			new ToyData(
					1, 7, R.string.catch_cookies_avoid_trees, 30.0f, 200, 13, 2, 52,
					R.drawable.sprite_diver_torso, R.drawable.sprite_diver_legs, R.drawable.sprite_bubbles,
					R.xml.sprite_diver_torso, R.xml.sprite_diver_legs, R.xml.sprite_bubbles,
					0, 3, -46, 55, 8, 58, 10, -46, 0,
					true, 0, 0.3f, 0.3f,
					0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					false, 1, true, false, false, false, false, false, false,
					1,
					new EnemyData[]
					{
						new EnemyData(
							1, 4, 0, 0, 0, 0.0f, 0, false, false,
							R.drawable.sprite_tree, R.xml.sprite_tree,
							0, 0, 0, 0, 0, 0, 0, 0, 0,
							false, false, 500, -1, 750, 290, 50, 290, 0, 0,
							100.0f, 480, false, false, false, 100, false, 0, 0,
							false, true, false, false)
					}
			),
			new ToyData(
					0, 13, R.string.shoot, 30.0f, 200, 10, 15, 11,
					R.drawable.sprite_tv, R.drawable.sprite_pong, 0,
					R.xml.sprite_tv, R.xml.sprite_pong, 0,
					0, 3, 16, 16, 12, 0, 0, 0, 0,
					false, 0, 0.3f, 0.0f,
					0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					false, 0, true, false, false, true, true, false, false,
					1,
					new EnemyData[]
					{
						new EnemyData(
							5, 5, 0, 0, 0, 0.0f, 0, false, false,
							R.drawable.sprite_pong_paddle, R.xml.sprite_pong_paddle,
							0, 0, 0, 0, 0, 0, 0, 0, 0,
							false, false, 500, -1, 750, 290, 5, 280, 0, 0,
							3.0f, 380, false, false, false, 90, false, 0, 0,
							false, true, false, false)
					}
			),
			new ToyData(
					1, 7, R.string.shoot_snowballs_and_icicles, 6.0f, 200, 4, 0, 7,
					R.drawable.sprite_blimp, R.drawable.sprite_prop_blimp, 0,
					R.xml.sprite_blimp, R.xml.sprite_prop_blimp, 0,
					0, 3, 38, 106, 63, 0, 0, 0, 0,
					false, 0, 0.8f, 0.0f,
					0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					false, 0, false, false, false, true, false, false, true,
					1,
					new EnemyData[]
					{
						new EnemyData(
							1, 5, 0, 0, 0, 0.0f, 0, false, false,
							R.drawable.sprite_snow_ball, R.xml.sprite_snow_ball,
							0, 0, 0, 0, 0, 0, 0, 0, 0,
							false, false, 500, -1, 750, 290, 10, 200, 0, 0,
							100.0f, 380, false, false, false, 90, false, 0, 0,
							false, false, false, false)
					}
			),
			new ToyData(
					6, 3, R.string.catch_candy_avoid_trees, 0.0f, 0, 0, 0, 20,
					R.drawable.sprite_kangaroo, R.drawable.sprite_spring, 0,
					R.xml.sprite_kangaroo, R.xml.sprite_spring, 0,
					0, 3, 15, 15, 105, 0, 0, 0, 0,
					false, 0, 0.5f, 0.0f,
					0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					false, 0, true, false, false, false, false, false, false,
					2,
					new EnemyData[]
					{
						new EnemyData(
							0, 6, 0, 0, 0, 0.0f, 0, false, false,
							R.drawable.sprite_candy, R.xml.sprite_candy,
							0, 0, 0, 0, 0, 0, 0, 0, 0,
							false, false, 500, -1, 750, 290, 10, 180, 0, 0,
							100.0f, 480, false, false, false, 100, false, 0, 0,
							false, false, false, false),
						new EnemyData(
							2, 7, 0, 0, 0, 0.0f, 0, false, false,
							R.drawable.sprite_tree, R.xml.sprite_tree,
							0, 0, 0, 0, 0, 0, 0, 0, 0,
							false, false, 500, -1, 750, 290, 150, 320, 0, 0,
							100.0f, 380, false, false, false, 90, false, 0, 0,
							false, true, false, false)
					}
			),
			new ToyData(
					0, 14, R.string.shoot_snowflakes_and_icicles, 20.0f, 200, 2, 3, 20,
					R.drawable.sprite_unicycle_wheel, R.drawable.sprite_unicycle_seat, 0,
					R.xml.sprite_unicycle_wheel, R.xml.sprite_unicycle_seat, 0,
					0, 5, 12, 12, -45, 0, 0, 0, 0,
					false, 0, 0.1f, 0.1f,
					0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					true, 0, true, false, true, true, true, false, false,
					2,
					new EnemyData[]
					{
						new EnemyData(
							1, 4, 0, 0, 0, 0.0f, 0, false, false,
							R.drawable.sprite_icicle, R.xml.sprite_icicle,
							0, 0, 0, 0, 0, 0, 0, 0, 0,
							false, false, 500, -1, 300, 250, 50, 250, 0, 0,
							100.0f, 480, false, false, false, 90, false, 0, 0,
							false, true, false, false),
						new EnemyData(
							5, 4, 0, 0, 0, 0.0f, 0, false, false,
							R.drawable.sprite_snow_flake, R.xml.sprite_snow_flake,
							0, 0, 0, 0, 0, 0, 0, 0, 0,
							false, false, 500, -1, 300, 250, 50, 250, 0, 0,
							10.0f, 480, false, false, false, 90, false, 0, 0,
							false, false, false, false)
					}
			),
			new ToyData(
					3, 8, R.string.repeat_music, 0.0f, 0, 0, 0, 35,
					R.drawable.sprite_dog_keys, 0, 0,
					R.xml.sprite_dog_keys, 0, 0,
					0, 3, 0, 0, -57, 0, 0, 0, 0,
					false, 0, 0.1f, 0.0f,
					0, 0, R.drawable.dog_singers, -1, 0, 6, 5, 2, 42, 94, 143, 188,
					false, 0, true, false, false, false, false, false, false,
					0,
					null
			),
			new ToyData(
					1, 11, R.string.shoot_mistletoe_collect_canes, 20.0f, 200, 8, 0, 2,
					R.drawable.sprite_fish, R.drawable.sprite_fish_tail, 0,
					R.xml.sprite_fish, R.xml.sprite_fish_tail, 0,
					0, 3, -1, 69, 12, 0, 0, 0, 0,
					false, 0, 0.0f, 0.0f,
					0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					false, 0, true, false, false, true, false, true, false,
					1,
					new EnemyData[]
					{
						new EnemyData(
							0, 7, 0, 0, 0, 0.0f, 0, false, false,
							R.drawable.sprite_cane, R.xml.sprite_cane,
							0, 0, 0, 0, 0, 0, 0, 0, 0,
							false, false, 500, -1, 750, 290, 50, 290, 0, 0,
							100.0f, 480, false, false, false, 100, false, 0, 0,
							false, false, false, false)
					}
			),
			new ToyData(
					0, 7, R.string.collect_cookies_avoid_balls, 30.0f, 200, 2, 2, 24,
					R.drawable.sprite_santa_dancing, R.drawable.sprite_santa_head, 0,
					R.xml.sprite_santa_dancing, R.xml.sprite_santa_head, 0,
					0, 4, 10, 14, -48, 0, 0, 0, 0,
					false, 0, 0.0f, 0.3f,
					0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					false, 0, true, false, false, false, false, false, false,
					1,
					new EnemyData[]
					{
						new EnemyData(
							4, 10, 0, 0, 0, 0.0f, 0, false, false,
							R.drawable.sprite_cookie, R.xml.sprite_cookie,
							0, 0, 0, 0, 0, 0, 0, 0, 0,
							false, false, 500, -1, 750, 290, 30, 290, 0, 0,
							100.0f, 1000, false, false, false, 120, false, 0, 0,
							false, true, false, true)
					}
			)
	};	
	
	/**
	 * Read from the numToys attribute of the gamecommon tag, and stays 0 if that tag or attribute
	 * is absent.
	 */
	public int numToys_m;									// number of toys used in advanced calendar game
	/**
	 * For a 480 pixel high screen, baseScaling is 1.5, so this becomes 0.75; it stays 0.0f until
	 * readXml runs.
	 */
	public float scaling_m;									// single scale factor, half the vertical scaling
	/**
	 * This is not proportional to the width. It is one of four stepped values (1.0, 1.5, 1.8333334
	 * or 2.3333333), picked from the width bracket in readXml.
	 */
	public float scalingX_m;								// horizontal scaling based on screen width
	/**
	 * Equals maxY / 320, so a 320 pixel high screen gives 1.0 and a 720 pixel high screen gives
	 * 2.25.
	 */
	public float scalingY_m;								// vertical scaling based on screen height
	/**
	 * Chosen together with scalingX_m from the same width bracket: 1200, 1800, 2200 or 2800.
	 */
	public int backgroundWidth_m;							// width of background image on current phone
	/**
	 * Sized by MAX_LEVELS in the constructor, and indexed directly by the levelId attribute while
	 * parsing.
	 */
	LevelData []levelData_m;								// level data for each background level
	/**
	 * With the value 1, the only usable level index is 0. Because the constructor uses it to size
	 * levelData_m, changing it changes how many levelId values readXml and getLevelData accept.
	 */
	int MAX_LEVELS = 1;										// maximum number of levels
	public ElevatorData[] elevatorData_m;					// data for all elevators in game
	
	/**
	 * The zero scales mark a GameData whose readXml has not yet run. Every level slot is filled
	 * with an empty LevelData here, so readXml can assign fields straight into
	 * levelData_m[levelID] and getLevelData never returns null for an index in range.
	 */
	public GameData()
	{
		scaling_m = 0.0f;
		scalingX_m = 0.0f;
		scalingY_m = 0.0f;
				
		// The array is sized from MAX_LEVELS and filled slot by slot in the loop below, so every
		// index from 0 to MAX_LEVELS - 1 refers to its own object.
		levelData_m = new LevelData[MAX_LEVELS];
		for (int level = 0; level < MAX_LEVELS; level++)
			levelData_m[level] = new LevelData();
	}
	
	/**
	 * Returns the stored LevelData object itself, so changes a caller makes are seen by every
	 * other holder of this GameData. levelID must lie between 0 and MAX_LEVELS - 1, otherwise the
	 * array access throws ArrayIndexOutOfBoundsException.
	 */
	public LevelData getLevelData(int levelID)
	{
		return levelData_m[levelID];
	}
	
	/**
	 * Runs in three steps. First it picks the scale factors from maxX and maxY. Then it rescales
	 * the static toy table. Finally it parses the XML resource sourceID into numToys_m and
	 * levelData_m. The scaling happens before parsing, so a parse error still leaves the toy table
	 * scaled. Level coordinates are scaled as they are read, with the same factors.
	 */
	public void readXml(int sourceID, Context context, int maxX, int maxY)
	{		
		// Every level tag sets this from its own levelId attribute, so the 0 assigned before the
		// loop only matters as an initial value.
		int levelID;	// level id running from 0 to (MAX_LEVELS - 1)
		XmlResourceParser xpp;
		// The parser is obtained outside the try block. A sourceID that does not name an XML
		// resource makes getXml throw, and that exception leaves readXml unhandled.
		xpp = context.getResources().getXml(sourceID);
		
		/*
		 * Vertical scaling is relative to a 320 pixel high reference screen.
		 * Horizontal scaling and the background width step up with the screen width.
		 */
		
		float baseScaling = (float)maxY / 320.0f;
		// Every branch below overwrites this, so the initial 1 never reaches the scaled values.
		float scale = 1;
		
		// Width brackets run from the widest down: 1280 and above, 800 to 1279, 640 to 799, and
		// everything below 640. For example, maxX 1280 gives scale 2.3333333 and a background
		// width of 2800.
		if (maxX >= 1280)
		{
			scale = 2.3333333f;
            backgroundWidth_m = 2800;
		}
		else if (maxX >= 800 && maxX < 1280)
		{
			// For example, maxX 854 falls here, giving scale 1.8333334 and a background width of
			// 2200.
			scale = 1.8333334f;
            backgroundWidth_m = 2200;
		}
		else if (maxX >= 640 && maxX < 800)
		{
			// For example, maxX 720 gives scale 1.5 and a background width of 1800.
			scale = 1.5f;
            backgroundWidth_m = 1800;
		}
		else
		{
			// Also reached for a maxX of 0 or less, which still gets scale 1.0 and a width of
			// 1200.
			scale = 1.0f;
            backgroundWidth_m = 1200;
		}
	        		
        // Used further down to resolve the floorBitmap name of a level into a drawable resource ID
        // in this app's own package.
        String packageName = context.getPackageName();
		
		// Kept separate from the vertical factor, so horizontal values follow the stepped width
		// bracket rather than the exact aspect ratio.
		scalingX_m = scale;					// use this scale factor for horizontal coordinates
		scalingY_m = baseScaling;			// use this scale factor for vertical coordinates
		// For example, maxY 480 gives baseScaling 1.5, scalingY_m 1.5 and scaling_m 0.75. A maxY
		// of 0 makes all three vertical factors 0, which then zeroes every value scaled by them.
		scaling_m = baseScaling / 2.0f;		// use this scale factor when scale can only be one value
		
		// Each scaled field is computed from its Raw counterpart and written into a separate
		// field, so calling readXml again recomputes the values from the raw data instead of
		// compounding the earlier scaling.
		for (int toyIndex = 0; toyIndex < toyData_m.length; toyIndex++)
		{
			// The int cast truncates toward zero. With baseScaling 1.5, a raw 7 becomes 10 rather
			// than 11, and a raw -11 becomes -16 rather than -17.
			toyData_m[toyIndex].speedFactor_m = (int) (toyData_m[toyIndex].speedFactorRaw_m * baseScaling);
			// Every toy value in this block is multiplied by the vertical baseScaling, including
			// the left and right offsets and the musicSpriteX positions. They therefore follow the
			// screen height, while enemy x values below follow the stepped horizontal scale.
			toyData_m[toyIndex].subOffsetLeft_m = (int) (toyData_m[toyIndex].subOffsetLeftRaw_m * baseScaling);
			toyData_m[toyIndex].subOffsetRight_m = (int) (toyData_m[toyIndex].subOffsetRightRaw_m * baseScaling);
			toyData_m[toyIndex].subOffsetY_m = (int) (toyData_m[toyIndex].subOffsetYRaw_m * baseScaling);
			toyData_m[toyIndex].miscOffsetLeft_m = (int) (toyData_m[toyIndex].miscOffsetLeftRaw_m * baseScaling);
			toyData_m[toyIndex].miscOffsetRight_m = (int) (toyData_m[toyIndex].miscOffsetRightRaw_m * baseScaling);
			toyData_m[toyIndex].miscOffsetY_m = (int) (toyData_m[toyIndex].miscOffsetYRaw_m * baseScaling);
			toyData_m[toyIndex].miscMovement_m = (int) (toyData_m[toyIndex].miscMovementRaw_m * baseScaling);
			// Toys whose raw music positions are all 0 stay at 0 here, so scaling does no harm to
			// entries that do not use these positions.
			toyData_m[toyIndex].musicSpriteX1_m = (int) (toyData_m[toyIndex].musicSpriteX1Raw_m * baseScaling);
			toyData_m[toyIndex].musicSpriteX2_m = (int) (toyData_m[toyIndex].musicSpriteX2Raw_m * baseScaling);
			toyData_m[toyIndex].musicSpriteX3_m = (int) (toyData_m[toyIndex].musicSpriteX3Raw_m * baseScaling);
			toyData_m[toyIndex].musicSpriteX4_m = (int) (toyData_m[toyIndex].musicSpriteX4Raw_m * baseScaling);
			toyData_m[toyIndex].musicSpriteX5_m = (int) (toyData_m[toyIndex].musicSpriteX5Raw_m * baseScaling);
			// Scaled with the same vertical factor as the musicSpriteX positions, so the key
			// movement range stays in proportion to the spacing between key positions on every
			// screen size.
			toyData_m[toyIndex].musicMaxKeyMove_m = (int) (toyData_m[toyIndex].musicMaxKeyMoveRaw_m * baseScaling);
			
			// Toys with enemies: x values and speeds use the horizontal scale, y values the vertical one
			if (toyData_m[toyIndex].enemyData_m != null)
			{
				// The loop is bounded by enemyTypeCount_m, not by the array length. That count
				// must not be larger than the number of EnemyData entries, or the access throws
				// ArrayIndexOutOfBoundsException. This loop runs before the try block, so that
				// exception would leave readXml before any XML is parsed.
				for (int enemyIndex = 0; enemyIndex < toyData_m[toyIndex].enemyTypeCount_m; enemyIndex++)
				{					
					// Speeds use the horizontal scale. For example, a raw 100 at scale 1.8333334
					// gives 183.33334, stored as 183.
					toyData_m[toyIndex].enemyData_m[enemyIndex].speed_m = (int) (toyData_m[toyIndex].enemyData_m[enemyIndex].speedRaw_m * scale);
					toyData_m[toyIndex].enemyData_m[enemyIndex].detectRange_m = (int) (toyData_m[toyIndex].enemyData_m[enemyIndex].detectRangeRaw_m * scale);
					toyData_m[toyIndex].enemyData_m[enemyIndex].xPos_m = (int) (toyData_m[toyIndex].enemyData_m[enemyIndex].xPosRaw_m * scale);
					// Only the y values (yPos, minY, maxY) use baseScaling. The x values, range,
					// speed and movement all use the stepped horizontal scale.
					toyData_m[toyIndex].enemyData_m[enemyIndex].yPos_m = (int) (toyData_m[toyIndex].enemyData_m[enemyIndex].yPosRaw_m * baseScaling);
					toyData_m[toyIndex].enemyData_m[enemyIndex].minX_m = (int) (toyData_m[toyIndex].enemyData_m[enemyIndex].minXRaw_m * scale);
					toyData_m[toyIndex].enemyData_m[enemyIndex].minY_m = (int) (toyData_m[toyIndex].enemyData_m[enemyIndex].minYRaw_m * baseScaling);
					toyData_m[toyIndex].enemyData_m[enemyIndex].maxX_m = (int) (toyData_m[toyIndex].enemyData_m[enemyIndex].maxXRaw_m * scale);
					toyData_m[toyIndex].enemyData_m[enemyIndex].maxY_m = (int) (toyData_m[toyIndex].enemyData_m[enemyIndex].maxYRaw_m * baseScaling);
					// Movement is treated as a horizontal distance, so it grows with the width
					// bracket rather than the screen height.
					toyData_m[toyIndex].enemyData_m[enemyIndex].movement_m = (int) (toyData_m[toyIndex].enemyData_m[enemyIndex].movementRaw_m * scale);
				}
			}
		}
		
		// Any exception thrown while parsing ends the loop. Fields already written keep their new
		// values, and everything after that point keeps whatever it held before.
		try {
			// The parser starts at START_DOCUMENT, so the first pass of the loop checks that event
			// and then advances.
			int eventType = xpp.getEventType();
			levelID = 0;
			while (eventType != XmlPullParser.END_DOCUMENT) {					    	
				// Only start tags carry the attributes read here. Text, end tags and all other
				// events just advance the parser.
				if(eventType  == XmlPullParser.START_TAG) {
					xpp.getName();
					// Because of the lowercase comparison, tag names match in any case, so
					// gameCommon and GAMECOMMON are both recognised.
					if (xpp.getName().toLowerCase().equals("gamecommon"))
					{
						numToys_m = xpp.getAttributeIntValue(null, "numToys", 0); 
					}																				
					else if (xpp.getName().toLowerCase().equals("level"))
					{
						// levelId indexes levelData_m directly, so with MAX_LEVELS at 1 only 0 is
						// accepted. Any other value throws ArrayIndexOutOfBoundsException, which
						// the catch below logs, and parsing stops at that point.
						levelID = xpp.getAttributeIntValue(null, "levelId", 0);
						
						// getAttributeValue returns null for an absent attribute, so levelName_m,
						// levelTitle_m, imageFar_m and levelText_m can end up null.
						levelData_m[levelID].levelName_m = xpp.getAttributeValue(null, "levelName");
						levelData_m[levelID].levelTitle_m = xpp.getAttributeValue(null, "levelTitle");
						levelData_m[levelID].imageFar_m = xpp.getAttributeValue(null, "imageFar");
						// Scaled vertically and truncated. For example, a nearOffsetY of 20 at
						// baseScaling 1.5 gives 30.
						levelData_m[levelID].nearOffsetY_m = (int) (xpp.getAttributeIntValue(null, "nearOffsetY", 0) * baseScaling);
						// The fallback colour applies only when the attribute is absent. The value
						// is stored as read, without any scaling.
						levelData_m[levelID].levelTextColor_m = xpp.getAttributeIntValue(null, "levelTextColor", 0xFFFF0000);
						levelData_m[levelID].levelText_m = xpp.getAttributeValue(null, "levelText");						
						levelData_m[levelID].invulnerable_m = xpp.getAttributeIntValue(null, "invulnerable", 0);
						String name = xpp.getAttributeValue(null, "fireplaceBitmap");
						name = xpp.getAttributeValue(null, "floorBitmap");
					    // getIdentifier looks up the floorBitmap name among this package's
					    // drawables and returns 0 when no resource of that name exists, so
					    // floorBitmapId_m is 0 for an unknown name.
					    levelData_m[levelID].floorBitmapId_m = context.getResources().getIdentifier(name, "drawable", packageName);							    
						// The floor offset is split across the two factors: x uses the stepped
						// scale and y uses baseScaling. For example, at scale 1.5 and baseScaling
						// 1.5, offsets of 10 and -8 become 15 and -12.
						levelData_m[levelID].floorOffsetX_m = (int) (xpp.getAttributeIntValue(null, "floorOffsetX", 0) * scale);
						levelData_m[levelID].floorOffsetY_m = (int) (xpp.getAttributeIntValue(null, "floorOffsetY", 0) * baseScaling);						
						xpp.getAttributeValue(null, "decorationBitmap");
						
						// Colours and the elevator count are copied unscaled, and each defaults to
						// 0 when its attribute is absent.
						levelData_m[levelID].wallColorTop_m = xpp.getAttributeIntValue(null, "wallColorTop", 0);
						levelData_m[levelID].wallColorBottom_m = xpp.getAttributeIntValue(null, "wallColorBottom", 0);
						// Only the count is stored here; no elevator objects are built in this
						// method.
						levelData_m[levelID].numElevators = xpp.getAttributeIntValue(null, "numElevators", 0); 
						
						// The start position follows the same split as the floor offset. For
						// example, an xPosStart of 100 at scale 1.8333334 gives 183, and a
						// yPosStart of 100 at baseScaling 1.5 gives 150.
						levelData_m[levelID].xPosStart_m = (int) (xpp.getAttributeIntValue(null, "xPosStart", 0) * scale);
						levelData_m[levelID].yPosStart_m = (int) (xpp.getAttributeIntValue(null, "yPosStart", 0) * baseScaling);
						// Scaled by the same vertical factor as yPosStart, so the two stay
						// comparable in screen pixels on any screen height.
						levelData_m[levelID].lowestPoint_m = (int) (xpp.getAttributeIntValue(null, "lowestPoint", 0) * baseScaling);	
					}
				}
				// Advancing here is what moves the loop toward END_DOCUMENT; without this call the
				// same event would be checked forever.
				eventType = xpp.next();
		    }
		}
		catch (Exception e) {
			// The exception is only logged and not rethrown, so the caller can tell a failed parse
			// only from fields left at their defaults.
			Log.e("XML ERROR", "ERROR IN BACKGROUND XML CODE:" + e.toString()); 
		}						
		// Reached after both a normal end of document and a caught exception, so the parser is
		// released in either case.
		xpp.close();
	}
}
