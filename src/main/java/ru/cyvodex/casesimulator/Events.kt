package ru.cyvodex.casesimulator

// Posted on the EventBus and handled by MainActivity.

class CaseListTrigger

class InventoryTrigger

class PreviewCaseTrigger

class OpenCaseTrigger

class DropDetailsTrigger

/**
 * The play_music preference has changed.
 */
class UpdateMusicState

/**
 * The place in the app that asks for a fullscreen ad, such as "save".
 */
class ShowFullscreenEvent(val placement: String)
