/*
 * Builds a cell from the smallest x and the smallest y found in an array of cells; each minimum is
 * taken separately, so cells (3,1) and (1,5) give (1,1), which matches neither input.
 */
package com.belvinia.chdcondataprovider.grid.cells.data;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TestCell extends Cell {
   public TestCell(int x, int y) {
      this.x = x;
      this.y = y;
   }

   public static Cell GetTopLeftCell(Cell[] newDragFormatList) {
      // Arrays.asList is backed by the array, so both sorts reorder the caller's array in place.
      List<Cell> dragFormatList = Arrays.asList(newDragFormatList);
      Collections.sort(dragFormatList, new Comparator<Cell>() {
         @Override
         public int compare(Cell ct1, Cell ct2) {
            if (ct1.x == ct2.x) {
               return 0;
            } else if (ct1.x > ct2.x) {
               return 1;
            } else {
               return -1;
            }
         }
      });
      // After the ascending sort, index zero holds the smallest x; an empty array makes get(0)
      // throw.
      int xStart = dragFormatList.get(0).x;

      Collections.sort(dragFormatList, new Comparator<Cell>() {
         @Override
         public int compare(Cell ct1, Cell ct2) {
            if (ct1.y == ct2.y) {
               return 0;
            } else if (ct1.y > ct2.y) {
               return 1;
            } else {
               return -1;
            }
         }
      });
      int yStart = dragFormatList.get(0).y;

      return new TestCell(xStart, yStart);
   }

   @Override
   public EcroItemType getEcroItemType() {
      return EcroItemType.UNKNOWN;
   }
}
