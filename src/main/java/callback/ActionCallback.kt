package callback

/** An action run by a dialog's button; T names what it acts on. */
interface ActionCallback<T> {
    operator fun invoke()
}
