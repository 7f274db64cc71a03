/*
 * Buffers element messages for the current statement until ParserBase submits or discards them.
 * notify pushes messages and setStatementType records the statement. submit sends the statement,
 * then nests messages under the ones they refer to and sends each remaining top-level message, and
 * it always clears. A submit with no statement type drops the buffered messages.
 */
package MITI.bridges.sqlscript.parsers;

import MITI.bridges.sqlscript.parsers.ParserObserverBase.ElementType;
import MITI.bridges.sqlscript.parsers.ParserObserverBase.Message;
import MITI.bridges.sqlscript.parsers.ParserObserverBase.StatementType;

import java.util.ArrayDeque;
import java.util.Iterator;

class ParserMessageCache {
	
  private ArrayDeque<ParserObserverBase.Message> messages = new ArrayDeque<Message>();
  private final ParserObserverBase client;
  private StatementType currentStatementType;
  private String currentStatementName;

  ParserMessageCache(ParserObserverBase client) {
    this.client = client;
  }

  public void notify(ElementType key, String... value) {
    // push adds at the head, so later iteration runs from the newest message to the oldest.
    messages.push(new Message(key, value));

  }


  public void setStatementType(StatementType type, String name) {
    currentStatementType = type;
    currentStatementName = name;

  }

  public void submit(String context) {
    if (currentStatementType != null) {
      client.notify(currentStatementType, currentStatementName, context);
      compactMessages();
      for (Message m : messages)
        client.notify(m);
    }
    clear();
  }

  // Attaches each message to a preceding one it can refer to and drops it from the top-level list
  private void compactMessages() {
    if (messages.size() == 0)
      return;

    // Walking from the newest, each next message that can attach to the current chain is removed
    // and becomes the new attach point; one that cannot starts a new chain.
    Iterator<Message> i = messages.iterator();
    Message m1 = i.next(), m2;
    while (m1 != null) {
      if (!i.hasNext())
        return;
      m2 = i.next();
      while (m2 != null) {
        m1 = m1.addReference(m2);
        if (m1 != null) {
          i.remove();
          m2 = i.hasNext() ? i.next() : null;
        }
        else {
          m1 = m2;
          break;
        }
      }
    }
  }

  void clear() {
    messages.clear();
    currentStatementType = null;
    currentStatementName = null;
  }

  void reportError(ParserError nse) {
    client.reportError(nse);
  }
}
