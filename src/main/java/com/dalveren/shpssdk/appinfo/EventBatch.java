/*
 * Collects SensorSample items for one batch. Callers use shouldSample to thin incoming calls,
 * check isFull against capacity, and then add samples, while snapshot hands out a copy of the
 * list. The lock guards only the items list; sampleCounter is read and written without it.
 */
package com.dalveren.shpssdk.appinfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 按采样间隔和容量收集{@link SensorSample}的批次, 对items的访问加锁
 */
public class EventBatch {
   public int batchType;
   public String tag;
   public long maxAgeMs;

   /**
    * 每sampleInterval次调用采样一次, 0表示每次都采样
    */
   public int sampleInterval;

   public int capacity;
   public List<SensorSample> items = new ArrayList<>();
   private final ReentrantLock lock = new ReentrantLock();
   public int sampleCounter;

   public EventBatch(int batchType, long maxAgeMs, int sampleInterval, int capacity) {
      this(batchType, "", maxAgeMs, sampleInterval, capacity);
   }

   public EventBatch(int batchType, String tag, long maxAgeMs, int sampleInterval, int capacity) {
      this.batchType = batchType;
      this.tag = tag;
      // Negative maxAgeMs, sampleInterval and capacity are clamped to 0. A capacity of 0 makes
      // isFull true even while the batch is empty.
      this.maxAgeMs = Math.max(0, maxAgeMs);
      this.sampleInterval = Math.max(0, sampleInterval);
      this.capacity = Math.max(0, capacity);
      reset();
   }

   /**
    * Returns a new list so callers can iterate while other threads keep adding. The SensorSample
    * objects themselves are shared, not copied.
    */
   public List<SensorSample> snapshot() {
      lock.lock();
      try {
         return new ArrayList<>(items);
      } finally {
         lock.unlock();
      }
   }

   public void reset() {
      sampleCounter = 0;
      lock.lock();
      try {
         items.clear();
      } finally {
         lock.unlock();
      }
   }

   /**
    * With sampleInterval 3 the counter goes 1, 2, 3 across calls, so every third call returns true
    * and the counter restarts at 0.
    */
   public boolean shouldSample() {
      // sampleInterval为0时每次都采样, 否则计数到sampleInterval时采样并清零
      boolean shouldSample = sampleInterval == 0 || ++sampleCounter == sampleInterval;
      if (shouldSample) sampleCounter = 0;
      return shouldSample;
   }

   public boolean isFull() {
      lock.lock();
      try {
         return items.size() >= capacity;
      } finally {
         lock.unlock();
      }
   }

   public void add(SensorSample sample) {
      lock.lock();
      try {
         items.add(sample);
      } finally {
         lock.unlock();
      }
   }
}
