/*
 * Routes queued GattMessages by action to the session's read, write, enable or disable handler,
 * and handles completion reports for them. A failed result drops the message and moves on to the
 * next queued one. A successful DISABLE_DONE, ENABLE_DONE or READ_DONE is removed from the queues
 * and passed to GattSession.finishOperation.
 */
package ble.gatt.callback;

import app.ble.gatt.GattMessage;

import com.calrovia.ble.bean.constant.CharacteristicStatus;

import java.util.UUID;

/**
 * 中转操作回调：挑出任务，转给实际处理器
 */
class OperationDispatcher implements OperationCallback {
    final GattSession owner;

    OperationDispatcher(GattSession session) {
        this.owner = session;
    }

    @Override
    public void dispatch(GattMessage msg) {
        if (msg == null) {
            return;
        }
        // The message leaves the queues before it is handled; an action other than the four below
        // is removed and nothing else happens.
        this.owner.queues.remove(msg);
        if (CharacteristicStatus.READ_CHARACTERISTIC == msg.action) {
            this.owner.handleRead(msg);
        } else if (CharacteristicStatus.WRITE_CHARACTERISTIC == msg.action) {
            this.owner.handleWrite(msg);
        } else if (CharacteristicStatus.ENABLE_CHARACTERISTIC == msg.action) {
            this.owner.handleEnable(msg);
        } else if (CharacteristicStatus.DISABLE_CHARACTERISTIC == msg.action) {
            this.owner.handleDisable(msg);
        }
    }

    @Override
    public void onOperationResult(GattMessage msg, boolean success) {
        // Failure is checked before the null check, so even a null message on failure reaches
        // remove and processNext.
        if (!success) {
            this.owner.queues.remove(msg);
            this.owner.processNext();
            return;
        }
        if (msg == null) {
            return;
        }
        UUID charId = msg.getCharacteristicUuid();
        UUID svcId = msg.getServiceUuid();
        // For any other action on success, the message stays in the queues and no further call is
        // made.
        if (CharacteristicStatus.DISABLE_DONE == msg.action) {
            this.owner.queues.remove(msg);
            GattSession.finishOperation(this.owner, CharacteristicStatus.DISABLE_DONE, svcId, charId);
        } else if (CharacteristicStatus.ENABLE_DONE == msg.action) {
            this.owner.queues.remove(msg);
            GattSession.finishOperation(this.owner, CharacteristicStatus.ENABLE_DONE, svcId, charId);
        } else if (CharacteristicStatus.READ_DONE == msg.action) {
            this.owner.queues.remove(msg);
            GattSession.finishOperation(this.owner, CharacteristicStatus.READ_DONE, svcId, charId);
        }
    }
}
