/*
 * Iterates over the nodes of a LockedDeque and stays usable while the deque changes. Subclasses
 * choose the direction through findFirst and findNext. Every read of the links happens under the
 * owner's lock, and each node is captured together with its item. As a result, next() returns the
 * value seen at the last advance even if that node has since been removed.
 */
package com.leo.cache;

import java.util.Iterator;
import java.util.NoSuchElementException;

abstract class LockedIterator
   implements Iterator
{
   final LockedDeque owner;
   private Node lastReturned;
   Node next;
   /**
    * Read together with next under the lock, and returned by next() even if the node is cleared
    * later.
    */
   Object nextValue;

private void advance()
   {
	  Object obj = null;
      owner.lock.lock();
      try
      {
        Node current = next;
        Node found;
        // 跳过已被移除的Entry
        while (true)
        {
          // A node whose item is null has been removed, so the loop skips it.
          found = findNext(current);
          if (found == null)
            break;
          if (found.item != null)
            break;
          // 指向自身说明该Entry已被移出，从第一个Entry重新开始
          if (found == current)
          {
            found = findFirst();
            break;
          }
          current = found;
        }
        // 对next进行赋值
        next = found;
        if(next != null)
          obj = next.item;
        // 对nextValue进行赋值
        nextValue = obj;
      }
      finally
      {
        owner.lock.unlock();
      }
   }

   /**
	 * 查找下一个Entry
	 * @param node 当前Entry
	 * @return 下一个Entry，若没有，则返回null
	 */
    abstract Node findNext(Node node);
/**
 * 查找第一个Entry
 * @return 第一个Entry
 */
abstract Node findFirst();
// 若有下一个Entry，则返回true，否则返回false
@Override
public boolean hasNext()
   {
	  return next != null;
   }

   @Override
   public Object next()
   {
	  Node current;
	  Object obj = null;
	  // 添加next
	  current = next;
	  if(current != null)
		  obj = nextValue;
	  else
		  throw new NoSuchElementException();
	  // Remembered so remove() can unlink it; advance moves on before the value is returned.
	  lastReturned = current;
	  advance();
	  return obj;
   }

   @Override
   public void remove()
   {
      Node node = lastReturned;
      if(node == null)
    	  throw new IllegalStateException();
      lastReturned = null;
      // 加锁
      owner.lock.lock();
      try
      {
        // A null item means the node was already removed elsewhere, so nothing is unlinked;
        // lastReturned is still cleared, so a second call throws.
        if(node.item != null)
           owner.unlink(node);
      }
      finally
      {
        owner.lock.unlock();
      }
   }

   LockedIterator(LockedDeque deque)
   {
	  this.owner = deque;
	  deque.lock.lock();
	  try
	  {
        next = findFirst();
        if(next == null)
    	    nextValue = null;
        else
    	    nextValue = next.item;
	  }
	  finally
	  {
        deque.lock.unlock();
	  }
   }
}
