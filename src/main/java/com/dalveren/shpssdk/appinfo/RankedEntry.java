/*
 * Mutable bean holding a label, a title, several int ranking fields and an enabled flag. Its
 * natural order comes only from the title through compareByTitle. Sorting entries therefore
 * ignores weight, sortKey, priority, depth and endIndex.
 */
package com.dalveren.shpssdk.appinfo;

public final class RankedEntry implements Comparable {
   private String label;
   private int weight;
   private int sortKey;
   private int priority;
   private int depth;
   private String title;
   private int endIndex;
   private boolean enabled;

   @Override
   public int compareTo(Object o) {
      // Casts its argument, so comparing against anything that is not a RankedEntry throws
      // ClassCastException.
      return compareByTitle((RankedEntry) o);
   }

   public int getSortKey() {
      return sortKey;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public String getTitle() {
      return title;
   }

   public String getLabel() {
      return label;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public int getPriority() {
      return priority;
   }

   public void setLabel(String label) {
      this.label = label;
   }

   public void setSortKey(int sortKey) {
      this.sortKey = sortKey;
   }

   public void setEndIndex(int endIndex) {
      this.endIndex = endIndex;
   }

   public int getWeight() {
      return weight;
   }

   public void setDepth(int depth) {
      this.depth = depth;
   }

   public void setPriority(int priority) {
      this.priority = priority;
   }

   public void setWeight(int weight) {
      this.weight = weight;
   }

   public int getEndIndex() {
      return endIndex;
   }

   // 空标题排在前面, 否则按标题字典序比较
   public int compareByTitle(RankedEntry o) {
      String title = this.title;
      String title1 = o == null ? null : o.title;
      if ((title == null || title.isEmpty()) && (title1 == null || title1.isEmpty())) {
         return 0;
      } else if (title == null || title.isEmpty()) {

         return -1;
      } else if (title1 == null || title1.isEmpty()) {
         return 1;
      } else {
         return title.compareTo(title1);
      }
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   public int getDepth() {
      return depth;
   }
}
