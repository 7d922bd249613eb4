/*
 * A mutable link cell whose fields LockedDeque sets and clears only while holding its lock.
 */
package com.leo.cache;

/**
 * An entry of LockedDeque.
 * item is null once the entry is removed; next points to itself when it was removed as the first entry.
 */
final class Node<E>
{
   E item;
   Node<E> prev;
   Node<E> next;

   Node(E item)
   {
      this.item = item;
   }
}
