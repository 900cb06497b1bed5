/*
 * Provides one lazily created AdSourceManager, an AdManagerBase of AdInstance, through
 * double-checked locking; volatile on instance lets other threads see it only once fully
 * constructed.
 */
package ads.manager;

import managers.AdManagerBase;

import instances.AdInstance;

public final class AdSourceManager extends AdManagerBase<AdInstance> {
   public static volatile AdSourceManager instance;

   public static AdSourceManager getInstance() {
      if (instance == null) {
         synchronized (AdSourceManager.class) {
            if (instance == null) {
               instance = new AdSourceManager();
            }
         }
      }

      return instance;
   }
}
