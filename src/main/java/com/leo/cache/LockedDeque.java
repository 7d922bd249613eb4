/*
 * Keeps a doubly linked list of Node entries between first and last, with count kept in step, and
 * guards every read and change with one ReentrantLock. All insert paths link at first, and poll,
 * take and drainTo all unlink from first, so entries leave in last-in, first-out order. Takers
 * that find it empty wait on notEmpty, which each offer signals. Because there is no bound, the
 * blocking and timed inserts never wait. DequeIterator walks the same links through next.
 */
package com.leo.cache;

import java.util.AbstractQueue;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * An unbounded blocking deque guarded by one lock: the task queue of the image loader's threads.
 * offer puts a task at the head, so the image asked for last (the rows now on screen) is loaded first.
 */
public class LockedDeque<E> extends AbstractQueue<E>
   implements BlockingQueue<E>
{
   /**
    * Every method that touches first, last or count holds this lock; unlink and the private unlink
    * helpers assume the caller already holds it.
    */
   final ReentrantLock lock = new ReentrantLock();
   /**
    * Signalled once per offer; take and the timed poll wait on it inside a loop, because a woken
    * waiter may find the entry already taken by another thread.
    */
   private final Condition notEmpty = lock.newCondition();
   Node<E> first;
   Node<E> last;
   /**
    * Updated by offer and every unlink path, so size can answer without walking the list.
    */
   private int count;

   @Override
   public boolean offer(E e)
   {
      // Nulls are refused because poll, take and unlinkFirst use null to mean the deque is empty.
      if (e == null)
         throw new NullPointerException();
      // The node is allocated before locking, which keeps the locked section short.
      Node<E> node = new Node<E>(e);
      lock.lock();
      try
      {
         Node<E> f = first;
         node.next = f;
         first = node;
         // An empty deque has last null, so the new node becomes both ends; otherwise the old
         // first gets its prev link back to the new node.
         if (last == null)
            last = node;
         else
            f.prev = node;
         count++;
         // One entry was added, so waking a single waiter is enough.
         notEmpty.signal();
      }
      finally
      {
         lock.unlock();
      }
      return true;
   }

   @Override
   public void put(E e)
   {
      // There is no capacity limit, so put never blocks and is the same as offer.
      offer(e);
   }

   @Override
   public boolean offer(E e, long timeout, TimeUnit unit)
   {
      // The timeout is ignored because offer always succeeds at once.
      return offer(e);
   }

   @Override
   public E poll()
   {
      lock.lock();
      try
      {
         return unlinkFirst();
      }
      finally
      {
         lock.unlock();
      }
   }

   @Override
   public E take() throws InterruptedException
   {
      // lockInterruptibly lets an interrupt end the wait for the lock as well as the wait on
      // notEmpty, in both cases with InterruptedException.
      lock.lockInterruptibly();
      try
      {
         E item;
         // This is a loop rather than an if because await can return spuriously, or after another
         // taker got the entry first, so emptiness is checked again after every wake.
         while ((item = unlinkFirst()) == null)
            notEmpty.await();
         return item;
      }
      finally
      {
         lock.unlock();
      }
   }

   @Override
   public E poll(long timeout, TimeUnit unit) throws InterruptedException
   {
      // The whole timeout becomes one budget in nanoseconds that all the waits below share.
      long nanos = unit.toNanos(timeout);
      lock.lockInterruptibly();
      try
      {
         E item;
         while ((item = unlinkFirst()) == null)
         {
            if (nanos <= 0)
               return null;
            // awaitNanos returns the time still left. For example, with a 100 ms timeout and a
            // wake after 30 ms with nothing there, the wait goes on for at most about 70 ms more,
            // and the method returns null once the budget reaches 0 or less.
            nanos = notEmpty.awaitNanos(nanos);
         }
         return item;
      }
      finally
      {
         lock.unlock();
      }
   }

   @Override
   public E peek()
   {
      lock.lock();
      try
      {
         return (first == null) ? null : first.item;
      }
      finally
      {
         lock.unlock();
      }
   }

   @Override
   public int size()
   {
      lock.lock();
      try
      {
         return count;
      }
      finally
      {
         lock.unlock();
      }
   }

   @Override
   public int remainingCapacity()
   {
      // The deque is unbounded, so this is always close to Integer.MAX_VALUE; with 3 entries it
      // reports Integer.MAX_VALUE - 3.
      return Integer.MAX_VALUE - size();
   }

   @Override
   public int drainTo(Collection<? super E> c)
   {
      return drainTo(c, Integer.MAX_VALUE);
   }

   @Override
   public int drainTo(Collection<? super E> c, int maxElements)
   {
      lock.lock();
      try
      {
         int n = 0;
         E item;
         // n is checked first so that no entry is unlinked, and so lost, once maxElements have
         // been moved; with maxElements 0 nothing is removed.
         while ((n < maxElements) && ((item = unlinkFirst()) != null))
         {
            c.add(item);
            n++;
         }
         return n;
      }
      finally
      {
         lock.unlock();
      }
   }

   @SuppressWarnings("unchecked")
   @Override
   public Iterator<E> iterator()
   {
      return new DequeIterator(this);
   }

   /**
    * Removes the first entry; its next points to itself, which tells an iterator on it to start again from the first entry.
    * The caller holds lock.
    */
   private E unlinkFirst()
   {
      Node<E> f = first;
      if (f == null)
         return null;
      Node<E> n = f.next;
      E item = f.item;
      // Clearing item lets the element be collected even while an iterator still holds the node.
      f.item = null;
      f.next = f;
      first = n;
      // Removing the only entry leaves both ends null.
      if (n == null)
         last = null;
      else
         n.prev = null;
      count--;
      return item;
   }

   /**
    * Removes the last entry.
    * The caller holds lock.
    */
   private void unlinkLast()
   {
      Node<E> l = last;
      // Reached only through unlink when x has a prev and no next, so last is x and is not null
      // here.
      Node<E> p = l.prev;
      l.item = null;
      // A removed last entry has its prev pointing to itself.
      l.prev = l;
      last = p;
      if (p == null)
         first = null;
      else
         p.next = null;
      count--;
   }

   /**
    * Removes an entry; an inner entry keeps its next, so an iterator standing on it can go on.
    * The caller holds lock.
    */
   void unlink(Node<E> x)
   {
      Node<E> p = x.prev;
      Node<E> n = x.next;
      // Which end x sits at is read from its links: no prev means it is first, and no next means
      // it is last.
      if (p == null)
      {
         unlinkFirst();
      }
      else if (n == null)
      {
         unlinkLast();
      }
      else
      {
         p.next = n;
         n.prev = p;
         // Only item is cleared, which marks x as removed for anything still holding it.
         x.item = null;
         count--;
      }
   }

   /** Iterates from the first entry to the last. */
   static final class DequeIterator extends LockedIterator
   {
      DequeIterator(LockedDeque deque)
      {
         super(deque);
      }

      @Override
      Node findFirst()
      {
         // Starts from whatever entry is first at the moment the walk begins.
         return owner.first;
      }

      @Override
      Node findNext(Node node)
      {
         // For a node removed as first, next is the node itself.
         return node.next;
      }
   }
}
