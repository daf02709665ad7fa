package com.valtarex.avworks.services;

public class UnitInfo$CredPolicy
{
   public UnitInfo$CredPolicy( final UnitInfo unitinfo )
   {
      unitInfo = unitinfo;
      useCache = true;
      cacheMode = 0;
   }

   public void setUseCached( final boolean flag ) { useCache = flag; }

   public boolean getUseCache() { return useCache; }

   public void setCacheMode( final int mode ) { cacheMode = mode; }

   public int getCacheMode() { return cacheMode; }

   private final UnitInfo unitInfo;

   private boolean useCache;
   private int cacheMode;

}
