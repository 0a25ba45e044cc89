package com.dratavik.hhmusic.bean;

/** SquareBean under the name the sound diary reads its post's reply by. */
public class SoundNoteShareBean extends SquareBean {
}
