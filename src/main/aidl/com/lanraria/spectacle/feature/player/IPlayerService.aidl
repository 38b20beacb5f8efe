package com.lanraria.spectacle.feature.player;

import com.lanraria.spectacle.feature.player.IPlayerServiceCallback;
import com.lanraria.spectacle.model.entity.Chapter;

// The binder that PlayerService.LocalBinder implements for its clients.
interface IPlayerService {
    void registerCallback(IPlayerServiceCallback aCallback, String aCookie);
    void unregisterCallback(IPlayerServiceCallback aCallback, String aCookie);
    void startChapter(long aSpectacleId, String aSpectacleTitle, in Chapter aChapter);
    void startExcerpt(String aSpectacleTitle, in Chapter aChapter);
    void handleAction(String aAction);
    void getProgress();
    void seekToMilliSeconds(int aMilliSeconds);
    void seekTo(int countMilliSeconds);
}
