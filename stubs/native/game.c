/* Stand-in for the native game libraries libmdmgame.so and libMDMGameEngine.so (cocos2d-x games,
   not available): empty libraries, so that System.loadLibrary succeeds. Built by pom.xml. */
