package com.lanraria.spectacle.model.entity;

parcelable Chapter;
