package com.pelvira.repton;

import com.pelvira.repton.model.Boulder;

import java.util.Comparator;

/**
 * Orders rocks by row, lowest first, and within the same row puts the higher column first.
 */
public class ScoreComparator implements Comparator<Boulder> {

  public int compareScores(Boulder a, Boulder b) {

    if (a.row == b.row) {
      if (a.column > b.column) {
        return -1;
      } else if (a.column < b.column) {
        return 1;
      } else {
        return 0;
      }
    } else if (a.row < b.row) {
      return -1;
    } else {
      return 1;
    }
  }

  @Override
  public int compare(Boulder o1, Boulder o2) {

    return compareScores(o1, o2);
  }
}
