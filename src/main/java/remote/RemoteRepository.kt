package remote

/** Held by NewsMediaRequestTask, which calls none of its members: its requests go through UserApiHolder. */
class RemoteRepository
