// Stand-in for Realm: OrderedCollectionChangeSet under the name the screens use.
package io.realm;

public class t extends OrderedCollectionChangeSet {

    t(int[] deletions, int[] insertions, int[] changes) {
        super(deletions, insertions, changes);
    }
}
