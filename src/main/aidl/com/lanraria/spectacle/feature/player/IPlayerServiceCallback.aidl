package com.lanraria.spectacle.feature.player;

import com.lanraria.spectacle.model.entity.Chapter;

// Progress of the playing chapter, reported by PlayerService to its bound clients.
interface IPlayerServiceCallback {
    void reportProgress(in Chapter aChapter, int aProgress, int aDuration, boolean aIsFinished, int aState);
}
