/*
 * Sorts enemy records held in three parallel byte arrays (IDs, x positions, y positions) by
 * unsigned x position, ascending or descending, without separating each record's three bytes.
 * quickSortEnemies packs each index into a three-byte entry, sorts a Vector of those entries with
 * a recursive partitioning sort, then writes the entries back over the same arrays. main runs it
 * on sample data and prints the arrays before and after.
 */
import java.util.Vector;

public class QuickSort {

  public void quickSortEnemies(byte ids[],byte x[],byte y[],boolean descending) {
    byte[] entry;
    Vector entries=new Vector();
    for(int n=0;n<ids.length;n++) {
      // A fresh array per index is needed because the Vector stores references; reusing one array
      // would leave every element showing the last record.
      entry=new byte[3];
      entry[0]=ids[n];
      entry[1]=x[n];
      entry[2]=y[n];
      entries.addElement(entry);
    }
    quickSort(entries);
    // reverse order (if it's the case)
    if (descending) {
      for(int n=0;n<entries.size();n++) {
        entry=(byte[])entries.elementAt(n);
        // Descending order reuses the ascending sort and fills the arrays from the end: with 6
        // entries, sorted entry 0 (smallest x) lands at index 5.
        ids[entries.size()-n-1]=entry[0];
        x[entries.size()-n-1]=entry[1];
        y[entries.size()-n-1]=entry[2];
      }
    }
    else {
      for(int n=0;n<entries.size();n++) {
        entry=(byte[])entries.elementAt(n);
        ids[n]=entry[0];
        x[n]=entry[1];
        y[n]=entry[2];
      }
    }
  }

  public void quickSort(Vector v) {
    // An empty Vector is skipped because elementAt would fail on the pivot lookup for the range
    // 0..-1.
    if(!v.isEmpty()) quickSort(v, 0, v.size()-1);
    }

  // sorts the entries by their unsigned byte at index 1
  private void quickSort(Vector vect, int left, int right) {
    // index1 and index4 are the scanning cursors; index2 ends as the last slot of the low part and
    // index3 as the first slot of the high part, and these bound the two recursive calls.
    int index1=left, index4=right, index2=left-1, index3=right+1, cdif;
    // The pivot is the middle entry's array reference, so it keeps comparing the same x value even
    // after swaps move that entry.
    byte[] enemyLeft, enemyRight, pivot=(byte[])vect.elementAt((index1+index4)/2);
    while(index2+1<index3) {
    enemyLeft=(byte[])vect.elementAt(index1);
    // Masking with 0xFF compares x as 0..255, so (byte)0xA0 counts as 160 rather than -96 and
    // sorts above 0x54.
    for(;(index1<index3) & (((0x000000FF&enemyLeft[1]) -
    (0x000000FF&pivot[1]))<0); index1++, enemyLeft=(byte[])vect.elementAt(index1)) index2=index1;
    enemyRight=(byte[])vect.elementAt(index4);
    for(;(index2<=index4) & (((0x000000FF&enemyRight[1]) -
    (0x000000FF&pivot[1]))>0); index4--, enemyRight=(byte[])vect.elementAt(index4)) index3=index4;
    if(index1==index4) index2=index1;
    else if(index1<index4) {
    cdif=(0x000000FF&enemyLeft[1]) - (0x000000FF&enemyRight[1]);
        if(cdif>=0) {
      Object transfer=enemyLeft;
          vect.setElementAt(enemyRight, index1); vect.setElementAt(transfer, index4);
          index3=index4; index2=index1; index1++; index4--;
              }  } }
    if(left<index2) quickSort(vect, left, index2);
    if(index3<right) quickSort(vect, index3, right);
    }


   public static void main(String args[]) {
     byte xPositions[]={0x54,0x43,0x10,0x32,0x21,0x10};


    byte yPositions[]={0x0f,0x0f,0x0c,0x14,0x12,0x08};
    byte ids[]={(byte)(0xa0),(byte)(0x9f),(byte)(0xcd),(byte)(0xcd),(byte)(0xee),(byte)(0xa0)};



     QuickSort sorter=new QuickSort();

     System.out.println("Unsorted Xpositions");
     for(int n=0;n<xPositions.length;n++) {
       // Masking keeps the hex short: (byte)0xA0 alone would widen to -96 and print as ffffffa0.
       System.out.print("0x"+Integer.toHexString(xPositions[n]&0x000000FF)+" ");
     }

     System.out.println("\nUnsorted Ypositions");
     for(int n=0;n<yPositions.length;n++) {
       System.out.print("0x"+Integer.toHexString(yPositions[n]&0x000000FF)+" ");
     }

     System.out.println("\nUnsorted Enemies");
     for(int n=0;n<ids.length;n++) {
       System.out.print("0x"+Integer.toHexString(ids[n]&0x000000FF)+" ");
     }

     System.out.println();

     // Sorts by the x positions in descending order, so x prints as 0x54 0x43 0x32 0x21
     // 0x10 0x10, with each y and ID byte kept beside its x.
     sorter.quickSortEnemies(ids,xPositions, yPositions, true);

    System.out.println("\nSorted Xpositions");
    for(int n=0;n<xPositions.length;n++) {
       System.out.print("0x"+Integer.toHexString(xPositions[n]&0x000000FF)+" ");
     }

    System.out.println("\nSorted Ypositions");
    for(int n=0;n<yPositions.length;n++) {
         System.out.print("0x"+Integer.toHexString(yPositions[n]&0x000000FF)+" ");
       }

       System.out.println("\nSorted Enemies");
       for(int n=0;n<ids.length;n++) {
         System.out.print("0x"+Integer.toHexString(ids[n]&0x000000FF)+" ");
       }
   System.out.println();
   }

  }
