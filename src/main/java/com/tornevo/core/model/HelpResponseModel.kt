package com.tornevo.core.model

/**
 * The answer to a help request; only its status is read.
 */
class HelpResponseModel
