package com.tornevo.core.model

/**
 * The "settings" object of an embed; nothing reads its keys yet.
 */
class Settings
