package com.pelvira.repton;

import com.pelvira.repton.model.Boulder;

import java.util.Comparator;

/**
 * Orders by rank, lowest first, and within the same rank puts the higher score first.
 */
public class ScoreComparator implements Comparator {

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
  public int compare(Object o1, Object o2) {

    return compareScores((Boulder) o1, (Boulder) o2);
  }
}
