package state

/** The type argument of the disconnect dialog's action callbacks (DisconnectDialogFragment.eventSource). */
class DialogState
