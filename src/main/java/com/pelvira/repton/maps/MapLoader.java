package com.pelvira.repton.maps;

import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.pelvira.repton.GameConfig;
import com.pelvira.repton.model.Boulder;
import com.pelvira.repton.model.LevelModel;

import java.util.ArrayList;

/**
 * Turns a TiledMap into a LevelModel grid, replacing boulder and player cells with ids and
 * clearing them from the map layer.
 */
public class MapLoader {
	
	/**
	 * @param map - the level to load as a TiledMap object
	 * @return a LevelModel representing the contents of the map
	 * This generates objects representative of the map, as well as counts important info such as the number of diamonds in a level
	 */
	public static LevelModel loadLevel (TiledMap map, String scenario, String levelName) {
		Boulder boulder;
		int diamonds = 0;
		int restrainedCount = 0;
		int unrestrainedCount = 0;
		int restrainedIndex = 0;
		LevelModel level = new LevelModel();
		TiledMapTileLayer layer = null;
		TiledMapTileLayer.Cell cell;
		
		level.scenarioName = scenario;
		level.levelName = levelName;
		// Only the first map layer is read.
		layer = (TiledMapTileLayer)map.getLayers().get(0);
		level.grid = new int[layer.getHeight()][layer.getWidth()];
		level.boulders = new ArrayList<Boulder> ();
		level.monsters = new ArrayList<> ();

		for (int x=0; x < layer.getWidth(); x++){
			
			for (int y=0; y < layer.getHeight(); y++){
				
				cell = layer.getCell(x, y);
				
				if (cell == null){
					
					// Rows are flipped with 43 - y, so tiles[0] is the top row; this assumes a
					// layer 44 cells high.
					level.grid[43 - y][x] = GameConfig.emptyTile;  // store the empty value in the array
					continue;
				}
				
				int tileValue = cell.getTile().getId();
					
				level.grid[43 - y][x] = tileValue;
				if (tileValue == GameConfig.boulderTile || tileValue == GameConfig.restrainedBoulderTile){
					boulder = new Boulder();
					boulder.column = x;
					// Boulder y stays in layer coordinates, unlike playerY, which is flipped.
					boulder.row = y;
					boulder.sprite = cell.getTile().getTextureRegion();
					boulder.falling = false;
					boulder.state = 0;
					// The cell is removed so the map no longer holds this boulder; the Boulder
					// keeps its texture region.
					layer.setCell(x, y, null); // clear the original boulder cell from the layer
					level.boulders.add(boulder);
					if (tileValue == GameConfig.boulderTile) {
						boulder.primed = false;
						// Ids count from 200 in scan order, e.g. the third unrestrained boulder
						// gets 202.
						level.grid[43 - y][x] = 200 + unrestrainedCount;  // assign a unique number to the boulder
						unrestrainedCount++;
					}
					
					if (tileValue == GameConfig.restrainedBoulderTile) {
						restrainedCount++;
						boulder.primed = true;
						// Restrained boulders count from 500.
						level.grid[43 - y][x] = 500 + restrainedIndex;
						restrainedIndex++;
					}
					
				}
				else if (tileValue == GameConfig.safeTile) {
					// Safe tiles count toward the diamond total.
					diamonds++;
					level.grid[43 - y][x] = GameConfig.safeTile;
				}
				else if (tileValue == GameConfig.diamondTile) {
					diamonds++;
				}
				else if (tileValue == GameConfig.playerTile) {
					level.grid[43 - y][x] = GameConfig.playerTile;
					level.startX = x;
					level.startY = 43 - y;
					layer.setCell(x, y, null); // clear the original player cell from the layer
				}
			}
		}
		
		level.monstersLeft = restrainedCount;
		level.diamondsLeft = diamonds;
		return level;
	}
	
}
